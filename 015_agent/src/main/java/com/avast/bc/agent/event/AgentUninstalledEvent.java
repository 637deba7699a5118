/*
 * Carries the uninstalled agent for its company; the constructor rejects a null agent.
 */
package com.avast.bc.agent.event;

import com.avast.bc.agent.model.Agent;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

public class AgentUninstalledEvent extends CompanyEvent {

    private Agent agent;

    public AgentUninstalledEvent(ByteString companyId, Agent agent) {
        super(companyId);
        ArgumentAssertion.mustNotBeNull(agent, "Agent");
        this.agent = agent;
    }

    public Agent getAgent() {
        return agent;
    }

}
