/*
 * Exposes the agent ability endpoints under /agent/, which list abilities, activate one, register
 * the supported ones and deactivate one. Each handler first resolves the calling agent from the
 * X-Device-Token header through AgentService, and that lookup serves as the authorization check
 * before the 200 reply. Because the class is @Transactional, every public handler runs inside a
 * transaction.
 */
package com.avast.bc.endpoint.agent.controller.ability;

import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.endpoint.agent.controller.ability.request.AgentAbilitiesSupportedRequest;
import com.avast.bc.endpoint.agent.controller.ability.request.AgentAbilityActivationRequest;
import com.avast.bc.endpoint.agent.controller.ability.request.AgentAbilityDeactivationRequest;
import com.avast.bc.endpoint.agent.controller.ability.resource.AgentAbilityResource;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;

import java.util.Collections;
import java.util.List;

import javax.validation.Valid;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/agent/")
@RequiredArgsConstructor
@Transactional
public class AgentAbilityController
{
    /**
     * This is the sole dependency, injected through the Lombok-generated constructor because the
     * field is final.
     */
    private final AgentService agentService;

    @RequestMapping( method = RequestMethod.GET, value = "/ability" )
    public ResponseEntity<List<AgentAbilityResource>> getAbilities( @RequestHeader( "X-Device-Token" ) String deviceToken )
    {
        // getByToken yields an Optional, and an empty one means no agent matches the token. That
        // case becomes a BusinessConsoleException with AUTHORIZATION_FAILED, so the reply below is
        // reached only for a known device.
        Agent agent = this.agentService.getByToken( deviceToken ).orElseThrow( () -> new BusinessConsoleException( BusinessConsoleInfrastructureErrorCode.AUTHORIZATION_FAILED ) );
        // The reply carries an empty list as its body.
        return ResponseEntity.ok().body( Collections.emptyList() );
    }

    @RequestMapping( method = RequestMethod.POST, value = "/ability/activate" )
    public ResponseEntity<Void> activateAbility( @RequestHeader( "X-Device-Token" ) String deviceToken, @Valid @RequestBody AgentAbilityActivationRequest request )
    {
        Agent agent = this.agentService.getByToken( deviceToken ).orElseThrow( () -> new BusinessConsoleException( BusinessConsoleInfrastructureErrorCode.AUTHORIZATION_FAILED ) );

        return ResponseEntity.ok().build();
    }

    @RequestMapping( method = RequestMethod.POST, value = "/ability/register" )
    public ResponseEntity<Void> registerAbilities( @RequestHeader( "X-Device-Token" ) String deviceToken,
        @Valid @RequestBody AgentAbilitiesSupportedRequest request )
    {
        Agent agent = this.agentService.getByToken( deviceToken ).orElseThrow( () -> new BusinessConsoleException( BusinessConsoleInfrastructureErrorCode.AUTHORIZATION_FAILED ) );

        return ResponseEntity.ok().build();
    }

    @RequestMapping( method = RequestMethod.POST, value = "/ability/deactivate" )
    public ResponseEntity<Void> deactivateAbility( @RequestHeader( "X-Device-Token" ) String deviceToken,
        @Valid @RequestBody AgentAbilityDeactivationRequest request )
    {
        Agent agent = this.agentService.getByToken( deviceToken ).orElseThrow( () -> new BusinessConsoleException( BusinessConsoleInfrastructureErrorCode.AUTHORIZATION_FAILED ) );

        return ResponseEntity.ok().build();
    }
}
