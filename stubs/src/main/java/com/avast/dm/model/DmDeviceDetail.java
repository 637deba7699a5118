// Small replacement written for this project: what device management knows of a device's agent.
package com.avast.dm.model;

import java.util.List;

public final class DmDeviceDetail {

    private final Boolean mirror;
    private final Long registration;
    private final String agentVersion;
    private final Long agentBuild;
    private final int reinstallCount;
    private final List<IPAddress> ipAddresses;

    private DmDeviceDetail(Builder builder) {
        this.mirror = builder.mirror;
        this.registration = builder.registration;
        this.agentVersion = builder.agentVersion;
        this.agentBuild = builder.agentBuild;
        this.reinstallCount = builder.reinstallCount;
        this.ipAddresses = builder.ipAddresses;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Boolean getMirror() {
        return mirror;
    }

    public Long getRegistration() {
        return registration;
    }

    public String getAgentVersion() {
        return agentVersion;
    }

    public Long getAgentBuild() {
        return agentBuild;
    }

    public int getReinstallCount() {
        return reinstallCount;
    }

    public List<IPAddress> getIpAddresses() {
        return ipAddresses;
    }

    public static final class Builder {

        private Boolean mirror;
        private Long registration;
        private String agentVersion;
        private Long agentBuild;
        private int reinstallCount;
        private List<IPAddress> ipAddresses;

        public Builder withMirror(Boolean mirror) {
            this.mirror = mirror;
            return this;
        }

        public Builder withRegistration(Long registration) {
            this.registration = registration;
            return this;
        }

        public Builder withAgentVersion(String agentVersion) {
            this.agentVersion = agentVersion;
            return this;
        }

        public Builder withAgentBuild(Long agentBuild) {
            this.agentBuild = agentBuild;
            return this;
        }

        public Builder withReinstallCount(int reinstallCount) {
            this.reinstallCount = reinstallCount;
            return this;
        }

        public Builder withIPAddresses(List<IPAddress> ipAddresses) {
            this.ipAddresses = ipAddresses;
            return this;
        }

        public DmDeviceDetail build() {
            return new DmDeviceDetail(this);
        }
    }
}
