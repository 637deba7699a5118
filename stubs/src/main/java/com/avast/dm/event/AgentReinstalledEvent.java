// Small replacement written for this project: device management's event that an agent was installed again on a device it knew.
package com.avast.dm.event;

import com.avast.dm.model.AgentSnapshot;
import com.google.protobuf.ByteString;

public final class AgentReinstalledEvent extends DmEvent {

    private final String installationToken;
    private final AgentSnapshot agentSnapshot;
    private final String uniqueId;

    private AgentReinstalledEvent(Builder builder) {
        this.installationToken = builder.installationToken;
        this.agentSnapshot = builder.agentSnapshot;
        this.uniqueId = builder.uniqueId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getInstallationToken() {
        return installationToken;
    }

    public AgentSnapshot getAgentSnapshot() {
        return agentSnapshot;
    }

    /**
     * The hardware id of the device.
     */
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public ByteString getSource() {
        return agentSnapshot == null ? null : agentSnapshot.getId();
    }

    @Override
    public String toString() {
        return "AgentReinstalledEvent{installationToken=" + installationToken + ", uniqueId=" + uniqueId
                + ", agentSnapshot=" + agentSnapshot + "}";
    }

    public static final class Builder {

        private String installationToken;
        private AgentSnapshot agentSnapshot;
        private String uniqueId;

        public Builder withInstallationToken(String installationToken) {
            this.installationToken = installationToken;
            return this;
        }

        public Builder withAgentSnapshot(AgentSnapshot agentSnapshot) {
            this.agentSnapshot = agentSnapshot;
            return this;
        }

        public Builder withUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public AgentReinstalledEvent build() {
            return new AgentReinstalledEvent(this);
        }
    }
}
