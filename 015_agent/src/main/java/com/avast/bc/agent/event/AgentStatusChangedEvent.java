/*
 * Reports an agent moving from one status to another, identified by an agent snapshot.
 * AgentEventPublisher switches on the target status to decide which async lifecycle event to
 * publish.
 */
package com.avast.bc.agent.event;

import com.avast.bc.agent.model.AgentStatus;
import com.avast.bc.event.CompanyEvent;
import com.avast.dm.model.AgentSnapshot;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import javax.annotation.Nullable;

/**
 * This event is used to indicate changes in agent status
 */
public class AgentStatusChangedEvent extends CompanyEvent {

    private AgentSnapshot agentSnapshot;

    private AgentStatus statusFrom;

    private AgentStatus statusTo;

    /**
     * statusFrom may be null, presumably for an agent with no earlier status. statusTo has no such
     * annotation, and the publisher's switch needs it non-null.
     */
    public AgentStatusChangedEvent(ByteString companyId, AgentSnapshot agentSnapshot, @Nullable AgentStatus statusFrom, AgentStatus statusTo) {
        super(companyId);
        this.agentSnapshot = agentSnapshot;
        this.statusFrom = statusFrom;
        this.statusTo = statusTo;
    }

    public AgentSnapshot getAgentSnapshot() {
        return agentSnapshot;
    }

    @Nullable
    public AgentStatus getStatusFrom() {
        return statusFrom;
    }

    public AgentStatus getStatusTo() {
        return statusTo;
    }

    /**
     * Derived from the snapshot rather than stored. It returns null when no snapshot was given,
     * and the publisher then forwards a null agent id.
     */
    public ByteString getAgentId() {
        return agentSnapshot == null ? null : agentSnapshot.getId();
    }

    @Override
    public String toString() {
        // Company id and timestamp from the base class are not part of this string.
        return MoreObjects.toStringHelper(this)
                .add("agentSnapshot", agentSnapshot)
                .add("statusFrom", statusFrom)
                .add("statusTo", statusTo)
                .toString();
    }
}
