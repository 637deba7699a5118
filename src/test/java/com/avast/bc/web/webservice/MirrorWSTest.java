/*
 * Checks that MirrorWS refuses to switch the mirror of an agent owned by another company, failing
 * with AUTHORIZATION_FAILED without touching the agent service, and that the same call goes
 * through once the agent's company matches the caller's. Only the agent service and the mirror
 * policy updater are mocks; the other two constructor arguments are null.
 */
package com.avast.bc.web.webservice;

import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.masteragent.impl.MasterAgentMirrorPolicyUpdater;
import com.google.protobuf.ByteString;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class MirrorWSTest {

    @Test
    void mirrorOfAnAgentOfAnotherCompanyIsNotTurnedOnOrOff() {
        ByteString companyId = ByteString.copyFromUtf8("company");
        ByteString agentId = ByteString.copyFromUtf8("agent");
        Agent agent = new Agent();
        agent.setId(agentId);
        // The agent's company differs from companyId, which is what the refusals below depend on.
        agent.setCompanyId(ByteString.copyFromUtf8("other company"));
        AgentService agentService = mock(AgentService.class);
        // The mock returns this same Agent object on every lookup, so changing its company later
        // is seen without stubbing again.
        when(agentService.getByAgentId(agentId)).thenReturn(Optional.of(agent));
        MirrorWS mirrorWS = new MirrorWS(null, agentService, null, mock(MasterAgentMirrorPolicyUpdater.class));

        // hasFieldOrPropertyWithValue reads errorCode from the thrown exception by field or
        // getter.
        assertThatThrownBy(() -> mirrorWS.turnMirrorOn(companyId, null, agentId, "10.0.0.1", true, new ByteString[0]))
                .hasFieldOrPropertyWithValue("errorCode", BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED);
        assertThatThrownBy(() -> mirrorWS.turnMirrorOff(companyId, null, agentId, new ByteString[0]))
                .hasFieldOrPropertyWithValue("errorCode", BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED);

        // never() with any() checks that neither refusal reached the agent service with any
        // argument.
        verify(agentService, never()).turnOnMirror(any());
        verify(agentService, never()).turnOffMirror(any());

        // an agent of the company itself is turned
        agent.setCompanyId(companyId);
        mirrorWS.turnMirrorOn(companyId, null, agentId, "10.0.0.1", true, new ByteString[0]);
        // A plain verify expects exactly one call; the refused turnMirrorOn did not count, so this
        // call is the only one.
        verify(agentService).turnOnMirror(agentId);
    }
}
