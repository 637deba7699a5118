// Small replacement written for this project: the release information shown to console users.
package com.avast.business.platform.releaseinfo;

import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.platform.releaseinfo.model.ReleaseInfo;
import com.avast.business.platform.releaseinfo.model.ReleaseInfoSummary;

public interface ReleaseInfoService {

    ReleaseInfoSummary summary(Brand brand);

    ReleaseInfo antivirus(Brand brand, DevicePlatform platform, ReleaseInfoClassifier classifier);

    ReleaseInfo agent(Brand brand, DevicePlatform platform, ReleaseInfoClassifier classifier);
}
