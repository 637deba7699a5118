// Small replacement written for this project: the latest released agents, antivirus programs and virus definitions.
package com.avast.business.platform.releaseinfo;

import com.avast.bc.releaseinfo.model.AntivirusReleaseInfo;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.avast.bc.releaseinfo.model.VpsReleaseInfo;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.platform.releaseinfo.model.AgentReleaseInfo;

import java.util.Optional;

public interface ReleaseInfoStore {

    Optional<VpsReleaseInfo> latestVPS(DevicePlatform platform, ReleaseInfoClassifier classifier);

    Optional<AntivirusReleaseInfo> latestAntivirus(Brand brand, DevicePlatform platform, ReleaseInfoClassifier classifier);

    Optional<AgentReleaseInfo> latestAgent(Brand brand, DevicePlatform platform, ReleaseInfoClassifier classifier);
}
