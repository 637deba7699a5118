/*
 * Contract turning an installation request into an agent installation file string, plus an update
 * URL.
 */
package com.avast.bc.installation.connector;

import com.avast.bc.product.installation.InstallationRequest;

public interface AgentInstallationFileProvider {

    String generateInstallationFile(InstallationRequest installationRequest);

    String getUpdateUrl();

}
