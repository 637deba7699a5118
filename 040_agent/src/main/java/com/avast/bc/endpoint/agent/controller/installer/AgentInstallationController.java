/*
 * Serves an anonymous POST that turns an agent installation configuration into a download URL and
 * an install command line. The request first passes two checks in AgentInstallationUtils: a
 * non-null configuration with an installation id, then a successful parse of that id into a
 * ShardAwareId. Only then are the URL and the command produced, inside the shard's execution
 * context, and copied into an AgentInstallationResponse. Either check failing ends the request
 * with an empty body, 404 for the first and 400 for the second.
 */
package com.avast.bc.endpoint.agent.controller.installer;

import com.avast.bc.agent.impl.setup.AgentUpgradeParametersGenerator;
import com.avast.bc.endpoint.agent.controller.AgentDownloadUrlProvider;
import com.avast.bc.endpoint.agent.model.AgentInstallationConfiguration;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.avast.business.web.ui.controller.AnonymousRestController;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(description = "An endpoint for downloading agent installer.")
@AnonymousRestController
public class AgentInstallationController {
    private static final Logger LOGGER = LoggerFactory.getLogger(AgentInstallationController.class);
    private final AgentUpgradeParametersGenerator agentUpgradeParametersGenerator;
    private final ExecutionContextExecutor executor;
    private final AgentDownloadUrlProvider agentDownloadUrlProvider;
    private final AgentInstallationUtils agentInstallationUtils;

    @Inject
    public AgentInstallationController(AgentUpgradeParametersGenerator agentUpgradeParametersGenerator, ExecutionContextExecutor executor, AgentDownloadUrlProvider agentDownloadUrlProvider, AgentInstallationUtils agentInstallationUtils) {
        this.agentUpgradeParametersGenerator = agentUpgradeParametersGenerator;
        this.executor = executor;
        this.agentDownloadUrlProvider = agentDownloadUrlProvider;
        this.agentInstallationUtils = agentInstallationUtils;
    }

    @ApiOperation(value = "Finds agent installer.", httpMethod = "POST")
    @RequestMapping(value = "/api/installer/generate", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<AgentInstallationResponse> getAgentInstaller(@RequestBody AgentInstallationConfiguration agentInstallationConfiguration) {
        // The lambda below cannot return values, so it writes the URL and command into this
        // object; it therefore has to exist before the executor call, and the same object is
        // returned afterwards.
        AgentInstallationResponse response = new AgentInstallationResponse();
        // This runs before extraction because extractShardAwardId reads the configuration without
        // any null check. A missing configuration or a missing id gives 404, not 400.
        if (!agentInstallationUtils.validateInstallationId(agentInstallationConfiguration)) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
        }

        // Null here means the id string was recognised in neither form or could not be decoded,
        // which is reported as a bad request.
        ShardAwareId shardAwareId = agentInstallationUtils.extractShardAwardId(agentInstallationConfiguration);
        if (shardAwareId == null) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        }

        // Both calls run in the shard context taken from the parsed id rather than in the caller's
        // context.
        executor.inExecutionContext(shardAwareId.getShardContext(), () -> {
            String url = agentDownloadUrlProvider.provide();
            // Only the bare id part of the ShardAwareId is passed on, together with the proxy
            // settings from the request body.
            String cmd = agentUpgradeParametersGenerator.generate(shardAwareId.getId(), agentInstallationConfiguration.getProxyConfig());
            response.setUrl(url);
            response.setCmd(cmd);
        });

        return ResponseEntity.ok(response);
    }
}
