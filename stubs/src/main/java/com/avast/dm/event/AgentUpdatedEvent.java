// Small replacement written for this project: device management's event that an agent's state changed.
package com.avast.dm.event;

import com.avast.dm.model.AgentSnapshot;
import com.google.protobuf.ByteString;

public final class AgentUpdatedEvent extends DmEvent {

    private final AgentSnapshot agentSnapshot;

    private AgentUpdatedEvent(AgentSnapshot agentSnapshot) {
        this.agentSnapshot = agentSnapshot;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only the parts that changed are present.
     */
    public AgentSnapshot getAgentSnapshot() {
        return agentSnapshot;
    }

    @Override
    public ByteString getSource() {
        return agentSnapshot == null ? null : agentSnapshot.getId();
    }

    @Override
    public String toString() {
        return "AgentUpdatedEvent{" + agentSnapshot + "}";
    }

    public static final class Builder {

        private AgentSnapshot agentSnapshot;

        public Builder withAgentSnapshot(AgentSnapshot agentSnapshot) {
            this.agentSnapshot = agentSnapshot;
            return this;
        }

        public AgentUpdatedEvent build() {
            return new AgentUpdatedEvent(agentSnapshot);
        }
    }
}
