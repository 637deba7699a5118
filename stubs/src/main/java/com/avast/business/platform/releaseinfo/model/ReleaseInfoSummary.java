// Small replacement written for this project: the released versions that the console shows together for a brand.
package com.avast.business.platform.releaseinfo.model;

import com.avast.business.api.device.DevicePlatform;

import java.util.Collections;
import java.util.Map;

public class ReleaseInfoSummary {

    private final Map<DevicePlatform, ReleaseInfo> antivirus;
    private final Map<DevicePlatform, ReleaseInfo> virusDefinitions;
    private final ReleaseInfo agent;
    private final ReleaseInfo betaAgent;

    public ReleaseInfoSummary(Map<DevicePlatform, ReleaseInfo> antivirus, Map<DevicePlatform, ReleaseInfo> virusDefinitions,
                              ReleaseInfo agent, ReleaseInfo betaAgent) {
        this.antivirus = Collections.unmodifiableMap(antivirus);
        this.virusDefinitions = Collections.unmodifiableMap(virusDefinitions);
        this.agent = agent;
        this.betaAgent = betaAgent;
    }

    public Map<DevicePlatform, ReleaseInfo> getAntivirus() {
        return antivirus;
    }

    public Map<DevicePlatform, ReleaseInfo> getVirusDefinitions() {
        return virusDefinitions;
    }

    public ReleaseInfo getAgent() {
        return agent;
    }

    public ReleaseInfo getBetaAgent() {
        return betaAgent;
    }
}
