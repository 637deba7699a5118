/*
 * Builds the absolute address of the installer generation endpoint by appending a fixed relative
 * path to the main page link of an injected link generator.
 */
package com.avast.bc.agent.impl;

import com.avast.avm.agent.AgentInstallationServicePathProvider;
import com.avast.bc.link.BusinessConsoleLinkGenerator;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Missing Agent Implementation of {@link AgentInstallationServicePathProvider}.
 * Returns path for agent installation service based on the console main page.
 */
@Named
public class MissingAgentInstallation implements AgentInstallationServicePathProvider
{

    private static final String PATH_INSTALLER_GENERATE = "api/installer/generate";

    private final BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

    /**
     * The qualifier binds a specific named generator bean, so the main page comes out as an
     * absolute link.
     */
    @Inject
    public MissingAgentInstallation(@Qualifier("avastConsoleAbsoluteLinkGenerator") final BusinessConsoleLinkGenerator businessConsoleLinkGenerator)
    {
        this.businessConsoleLinkGenerator = businessConsoleLinkGenerator;
    }

    @Override
    public String getAgentInstallationServicePath()
    {
        // Plain concatenation adds no separator, so a main page ending in a slash yields that page
        // followed directly by api/installer/generate.
        return this.businessConsoleLinkGenerator.mainPage() + PATH_INSTALLER_GENERATE;
    }
}
