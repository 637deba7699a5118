// Small replacement written for this project: the release information shown to console users, read from the release information store.
package com.avast.business.platform.releaseinfo.impl;

import com.avast.bc.releaseinfo.model.AbstractReleaseInfo;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.platform.releaseinfo.ReleaseInfoService;
import com.avast.business.platform.releaseinfo.ReleaseInfoStore;
import com.avast.business.platform.releaseinfo.model.AgentReleaseInfo;
import com.avast.business.platform.releaseinfo.model.ReleaseInfo;
import com.avast.business.platform.releaseinfo.model.ReleaseInfoSummary;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * A release the store does not know is null.
 */
@Named
public class DefaultReleaseInfoService implements ReleaseInfoService {

    private final ReleaseInfoStore releaseInfoStore;

    @Inject
    public DefaultReleaseInfoService(ReleaseInfoStore releaseInfoStore) {
        this.releaseInfoStore = releaseInfoStore;
    }

    @Override
    public ReleaseInfoSummary summary(Brand brand) {
        Map<DevicePlatform, ReleaseInfo> antivirus = new EnumMap<>(DevicePlatform.class);
        Map<DevicePlatform, ReleaseInfo> virusDefinitions = new EnumMap<>(DevicePlatform.class);
        for (DevicePlatform platform : DevicePlatform.values()) {
            ReleaseInfo latestAntivirus = antivirus(brand, platform, ReleaseInfoClassifier.ANTIVIRUS_LATEST);
            if (latestAntivirus != null) {
                antivirus.put(platform, latestAntivirus);
            }
            toReleaseInfo(releaseInfoStore.latestVPS(platform, ReleaseInfoClassifier.VPS_LATEST))
                .ifPresent(vps -> virusDefinitions.put(platform, vps));
        }
        return new ReleaseInfoSummary(antivirus, virusDefinitions,
            agent(brand, DevicePlatform.WIN, ReleaseInfoClassifier.AGENT_STABLE),
            agent(brand, DevicePlatform.WIN, ReleaseInfoClassifier.AGENT_BETA));
    }

    @Override
    public ReleaseInfo antivirus(Brand brand, DevicePlatform platform, ReleaseInfoClassifier classifier) {
        return toReleaseInfo(releaseInfoStore.latestAntivirus(brand, platform, classifier)).orElse(null);
    }

    @Override
    public ReleaseInfo agent(Brand brand, DevicePlatform platform, ReleaseInfoClassifier classifier) {
        return releaseInfoStore.latestAgent(brand, platform, classifier)
            .map(agent -> new ReleaseInfo(AgentReleaseInfo.toUnifiedString(agent), agent.getReleaseTime()))
            .orElse(null);
    }

    private static Optional<ReleaseInfo> toReleaseInfo(Optional<? extends AbstractReleaseInfo> releaseInfo) {
        return releaseInfo.map(info -> new ReleaseInfo(info.getVersion(), info.getReleaseTime()));
    }
}
