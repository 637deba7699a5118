package com.avast.bc.installation.connector;

import com.avast.bc.installation.impl.cloud.CompiledContentContainer;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;

/**
 * Connector-side source of Agent installation files and of the update, beta update and updater
 * tool URLs. None of these take brand or platform.
 */
public interface AgentInstallationFileProvider {
    /**
     * Generates Agent installation structure
     *
     * @param request  agent installation request
     * @param response compiled content container
     * @return file URL
     */
    String generateInstallationFile(ConfiguredAgentInstallationRequest request, CompiledContentContainer response);

    /**
     * @return the url of the Agent update location
     */
    String getUpdateUrl();

    /**
     * @return the url of the Agent update location for pre-release version
     */
    String getBetaUpdateUrl();

    /**
     * @return URL location of the updater tool
     */
    String getUpdaterToolUrl();
}
