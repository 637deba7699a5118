/*
 * Event published when an existing master agent record changes. It carries the record's company ID
 * to CompanyEvent and keeps the MasterAgent itself for listeners. Two events are equal only when
 * they are of exactly the same class and hold equal MasterAgent objects, so the hash code is
 * derived from the agent alone.
 */
package com.avast.bc.masteragent.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class MasterAgentChangedEvent extends CompanyEvent {

    private final MasterAgent masterAgent;

    /**
     * A null masterAgent throws NullPointerException here, because its company ID is read before
     * anything is stored.
     */
    public MasterAgentChangedEvent(MasterAgent masterAgent) {
        super(masterAgent.getCompanyId());
        this.masterAgent = masterAgent;
    }

    public MasterAgent getMasterAgent() {
        return masterAgent;
    }

    public ByteString getStationId() {
        return masterAgent.getStationId();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(masterAgent);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass comparison keeps a created, changed or deleted event for the same agent
        // from comparing equal, although their fields match.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final MasterAgentChangedEvent other = (MasterAgentChangedEvent) obj;
        return Objects.equal(this.masterAgent, other.masterAgent);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("masterAgent", masterAgent).toString();
    }

}
