/*
 * Finds the shard context for a call whose first argument is an AgentInstallationConfiguration. It
 * returns empty whenever that argument is absent, fails installation id validation, or yields no
 * shard-aware id. The request is not consulted; everything comes from the intercepted method's
 * arguments.
 */
package com.avast.bc.endpoint.agent.sharding;

import com.avast.bc.endpoint.agent.controller.installer.AgentInstallationUtils;
import com.avast.bc.endpoint.agent.model.AgentInstallationConfiguration;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.web.core.sharding.ShardContextExtractor;

import java.util.Optional;

import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;

@Named
public class AgentInstallationConfigurationExtractor implements ShardContextExtractor {

    private final AgentInstallationUtils agentInstallationUtils;

    public AgentInstallationConfigurationExtractor(AgentInstallationUtils agentInstallationUtils) {
        this.agentInstallationUtils = agentInstallationUtils;
    }

    @Override
    public Optional<ShardContext> extractShardContext(ProceedingJoinPoint proceedingJoinPoint, HttpServletRequest httpServletRequest) {
        // Only the first argument is inspected. A configuration passed in any other position is
        // ignored.
        if (proceedingJoinPoint.getArgs() != null
                && proceedingJoinPoint.getArgs().length >= 1
                && proceedingJoinPoint.getArgs()[0] instanceof AgentInstallationConfiguration) {

            AgentInstallationConfiguration configuration = (AgentInstallationConfiguration) proceedingJoinPoint.getArgs()[0];

            // Validation happens before extraction, so an invalid configuration never reaches
            // extractShardAwardId.
            if(!agentInstallationUtils.validateInstallationId(configuration)) {
                return Optional.empty();
            }

            ShardAwareId shardAwareId = agentInstallationUtils.extractShardAwardId(configuration);

            // A null shard-aware id means no context, which gives the caller an empty result
            // rather than an exception.
            if(shardAwareId != null){
                return Optional.of(shardAwareId.getShardContext());
            }
            return Optional.empty();

        }

        return Optional.empty();
    }
}
