/*
 * Renders the Windows agent's configuration file. AgentParametersCompiler first turns the request
 * into setup parameters, and those parameters are passed to a FreeMarker template under one key.
 */
package com.avast.bc.installation.impl.cloud;

import com.avast.bc.agent.impl.setup.AgentParametersCompiler;
import com.avast.bc.agent.model.AgentSetupParameters;
import com.avast.bc.freemarker.FreemarkerUtil;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AgentConfigFileCompilerWindows {
    private static final String WIN_AGENT_CONFIG_FILE_TEMPLATE = "agent-config-win.ftl";
    private static final String PARAMETERS_FTL_PARAM = "parameters";

    private final AgentParametersCompiler cloudCareAgentParametersCompiler;

    @Inject
    public AgentConfigFileCompilerWindows(AgentParametersCompiler cloudCareAgentParametersCompiler) {
        this.cloudCareAgentParametersCompiler = cloudCareAgentParametersCompiler;
    }

    ByteString compile(ConfiguredAgentInstallationRequest installationRequest) {
        // All request data reaches the template through this compiler output. The template
        // receives a single variable, parameters, which holds the compiled parameter collection.
        AgentSetupParameters parameters = cloudCareAgentParametersCompiler.createParameters(installationRequest);
        ImmutableMap<String, Object> templateProperties = ImmutableMap.of(PARAMETERS_FTL_PARAM, parameters.getParameters());
        return FreemarkerUtil.render(WIN_AGENT_CONFIG_FILE_TEMPLATE, templateProperties);
    }
}
