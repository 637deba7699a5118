/*
 * Aspect that wraps the agent controller endpoints and delegates to DataCenterRedirection, which
 * decides whether a call belongs to another data center. Most endpoints find their shard context
 * from invite or device token headers. The installer download finds it from its configuration
 * argument instead. Redirects use AgentRedirectHeadersSetter for the Location header and a 307
 * response. The aspect's position among other aspects comes from InterceptorsOrderDM.
 */
package com.avast.bc.endpoint.agent.sharding;

import com.avast.business.web.core.sharding.DataCenterRedirection;
import com.avast.business.web.core.sharding.ShardContextExtractor;
import com.avast.business.web.core.sharding.ShardContextRequestHeaderExtractor;

import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;
import javax.validation.constraints.NotNull;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.Ordered;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@Aspect
@Named
public class DataCenterRedirectingInterceptorDM implements Ordered {

    private final DataCenterRedirection redirection;
    private final AgentRedirectHeadersSetter redirect;
    private final InterceptorsOrderDM interceptorsOrderDM;
    private final AgentInstallationConfigurationExtractor agentInstallationConfigurationExtractor;

    @Inject
    public DataCenterRedirectingInterceptorDM(DataCenterRedirection redirection, AgentRedirectHeadersSetter redirect, InterceptorsOrderDM interceptorsOrderDM,
                                              AgentInstallationConfigurationExtractor agentInstallationConfigurationExtractor) {
        this.redirection = redirection;
        this.redirect = redirect;
        this.interceptorsOrderDM = interceptorsOrderDM;
        this.agentInstallationConfigurationExtractor = agentInstallationConfigurationExtractor;
    }

    /**
     * Matches public methods annotated with RequestMapping anywhere under the controller package.
     * getAgentInstaller and getServiceMetadata are excluded, so this advice does not wrap them.
     */
    @Around("execution(public * com.avast.bc.endpoint.agent.controller..*.*(..)) " +
            "&& !execution(public * com.avast.bc.endpoint.agent.controller.installer.AgentInstallationController.getAgentInstaller(..))" +
            "&& !execution(public * com.avast.bc.endpoint.agent.controller.DeviceServiceMetadataController.getServiceMetadata(..))" +

            "&& @annotation(org.springframework.web.bind.annotation.RequestMapping) ")
    public Object redirectIfInWrongDataCenter(ProceedingJoinPoint pjp) throws Throwable {

        // The header extractors are listed in order: X-Invite-Token first, then X-Device-Token.
        // How that order is used is up to DataCenterRedirection.
        return redirection.redirectIfInWrongDataCenter(pjp,
                Arrays.<ShardContextExtractor>asList(new ShardContextRequestHeaderExtractor("X-Invite-Token"), new ShardContextRequestHeaderExtractor("X-Device-Token")),
                redirect, getResponseProvider());
    }

    /**
     * Covers the installer endpoint excluded above, so it gets its own shard lookup.
     */
    @Around("execution(public * com.avast.bc.endpoint.agent.controller.installer.AgentInstallationController.getAgentInstaller(..))" )
    public Object redirectGetAgentInstaller(ProceedingJoinPoint pjp) throws Throwable {

        // Uses only the configuration-argument extractor. If that extractor returns empty, no
        // shard context is available from this list.
        return redirection.redirectIfInWrongDataCenter(pjp,
                Arrays.<ShardContextExtractor>asList(agentInstallationConfigurationExtractor),
                redirect, getResponseProvider());
    }

    /**
     * Each call creates a supplier of an empty 307 Temporary Redirect response. It is handed to
     * DataCenterRedirection to build the reply when a redirect is chosen.
     */
    @NotNull
    private Callable<Object> getResponseProvider() {
        return () -> new ResponseEntity<>(HttpStatus.TEMPORARY_REDIRECT);
    }

    /**
     * Spring applies lower order values first, so this number decides where the redirect check
     * sits relative to other ordered aspects.
     */
    @Override
    public int getOrder() {
        return interceptorsOrderDM.getDcRedirect();
    }
}
