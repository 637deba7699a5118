/*
 * Lists the agents that the agent service reports as outdated for the company given as a request
 * parameter. Each agent is mapped to a resource holding its id and the time since which its
 * version has been outdated. The controller only converts the results, and the service decides
 * which agents count as outdated.
 */
package com.avast.bc.endpoint.agent.controller;

import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.endpoint.agent.controller.resource.OutdatedAgentResource;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@SpringTransactional
@RequestMapping("/agent/")
@Api("An endpoint for retrieving information about versions of agent")
public class VersionController {

    private final AgentService agentService;

    @Inject
    public VersionController(AgentService agentService) {
        this.agentService = agentService;
    }

    @ApiResponses(@ApiResponse(code = 200, message = "OK.", response = OutdatedAgentResource.class))
    @Timed
    @RequestMapping(value = "/outdated-agents", method = RequestMethod.GET)
    @ApiOperation(value = "Get vps and av product obsolete status", httpMethod = "GET")
    public ResponseEntity<List<OutdatedAgentResource>> getOutdatedAgents(@ApiParam("Company ID") @RequestParam ByteString companyId) {
        // The service result is streamed and collected into a new list, keeping its order.
        List<OutdatedAgentResource> outdatedAgents = agentService.getOutdatedAgents(companyId)
                .stream()
                .map(this::toOutdatedAgentResource)
                .collect(Collectors.toList());
        return ResponseEntity.ok(outdatedAgents);
    }

    /**
     * Copies only the id and the outdated-since value, so no other agent fields are exposed.
     */
    private OutdatedAgentResource toOutdatedAgentResource(Agent agent) {
        return new OutdatedAgentResource(agent.getId(), agent.getOutdatedVersionSince());
    }

}
