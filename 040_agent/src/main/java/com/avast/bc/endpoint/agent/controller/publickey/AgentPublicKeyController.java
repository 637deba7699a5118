/*
 * Handles PUT /agent/public-key for a device identified by its X-Device-Token header. The @Valid
 * body is checked before the method runs, so a null publicKey is rejected at that point. The
 * method then resolves the agent from the token, throws a BusinessConsoleException with
 * AUTHORIZATION_FAILED when no agent matches, and otherwise answers 200 with an empty body.
 * Because of the class-level @Transactional, the whole handler runs in one transaction.
 */
package com.avast.bc.endpoint.agent.controller.publickey;

import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.endpoint.agent.controller.publickey.resource.AgentPublicKeyRequest;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;

import javax.validation.Valid;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequiredArgsConstructor
@Transactional
@RestController
@RequestMapping(path = "/agent/")
public class AgentPublicKeyController {

    private final AgentService agentService;

    @RequestMapping(method = RequestMethod.PUT, value = "/public-key")
    public ResponseEntity<Void> updatePublicKey(
            @RequestHeader("X-Device-Token") final String deviceToken,
            @Valid @RequestBody final AgentPublicKeyRequest agentPublicKeyRequest) {

        final Agent agent = agentService.getByToken(deviceToken)
                .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.AUTHORIZATION_FAILED));

        return ResponseEntity.ok().build();
    }
}
