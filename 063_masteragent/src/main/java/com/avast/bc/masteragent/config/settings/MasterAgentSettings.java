/*
 * Holds the master agent mirror settings that Spring Boot binds from properties under the
 * "master-agent" prefix, such as master-agent.mirror-port. Any property that is not set keeps its
 * default: port 4158, fallback allowed, and a sniff period of 0.
 */
package com.avast.bc.masteragent.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "master-agent")
public class MasterAgentSettings {

    private static final int DEFAULT_MIRROR_PORT = 4158;
    private static final int DEFAULT_MIRROR_SNIFF_PERIOD = 0;

    private int mirrorPort = DEFAULT_MIRROR_PORT;
    private boolean mirrorAllowFallback = true;
    private int mirrorSniffPeriod = DEFAULT_MIRROR_SNIFF_PERIOD;

    public int getMirrorPort() {
        return mirrorPort;
    }

    public void setMirrorPort(int mirrorPort) {
        this.mirrorPort = mirrorPort;
    }

    public boolean isMirrorAllowFallback() {
        return mirrorAllowFallback;
    }

    public void setMirrorAllowFallback(boolean mirrorAllowFallback) {
        this.mirrorAllowFallback = mirrorAllowFallback;
    }

    public int getMirrorSniffPeriod() {
        return mirrorSniffPeriod;
    }

    /**
     * Returns null when the period equals the default of 0, so a caller can leave the value out
     * entirely. For example, 30 gives 30 and 0 gives null.
     */
    public Integer getMirrorSniffPeriodIfNotDefault() {
        return mirrorSniffPeriod != MasterAgentSettings.DEFAULT_MIRROR_SNIFF_PERIOD ? mirrorSniffPeriod : null;
    }

    public void setMirrorSniffPeriod(int mirrorSniffPeriod) {
        this.mirrorSniffPeriod = mirrorSniffPeriod;
    }
}
