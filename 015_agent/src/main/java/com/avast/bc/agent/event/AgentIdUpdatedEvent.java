/*
 * Records that an agent now has a different id, keeping the agent and its previous id. The
 * constructor rejects a null agent and a null or empty previous id. AgentEventPublisher turns this
 * event into an installed event under the agent's current id.
 */
package com.avast.bc.agent.event;

import com.avast.bc.agent.model.Agent;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

public class AgentIdUpdatedEvent extends CompanyEvent {

    private Agent agent;
    private ByteString previousAgentId;

    public AgentIdUpdatedEvent(ByteString companyId, Agent agent, ByteString previousAgentId) {
        super(companyId);
        ArgumentAssertion.mustNotBeNull(agent, "Agent");
        ArgumentAssertion.mustNotBeNullOrEmpty(previousAgentId, "Previous Agent Id");
        this.agent = agent;
        this.previousAgentId = previousAgentId;
    }

    public Agent getAgent() {
        return agent;
    }

    public ByteString getPreviousAgentId() {
        return previousAgentId;
    }

}
