// Small replacement written for this project: device management's event that an agent is being installed on a device.
package com.avast.dm.event;

import com.avast.dm.model.AgentSnapshot;
import com.google.protobuf.ByteString;

public final class AgentInstallingEvent extends DmEvent {

    private final String installationToken;
    private final AgentSnapshot agentSnapshot;

    private AgentInstallingEvent(Builder builder) {
        this.installationToken = builder.installationToken;
        this.agentSnapshot = builder.agentSnapshot;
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

    @Override
    public ByteString getSource() {
        return agentSnapshot == null ? null : agentSnapshot.getId();
    }

    @Override
    public String toString() {
        return "AgentInstallingEvent{installationToken=" + installationToken + ", agentSnapshot=" + agentSnapshot + "}";
    }

    public static final class Builder {

        private String installationToken;
        private AgentSnapshot agentSnapshot;

        public Builder withInstallationToken(String installationToken) {
            this.installationToken = installationToken;
            return this;
        }

        public Builder withAgentSnapshot(AgentSnapshot agentSnapshot) {
            this.agentSnapshot = agentSnapshot;
            return this;
        }

        public AgentInstallingEvent build() {
            return new AgentInstallingEvent(this);
        }
    }
}
