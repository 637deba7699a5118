package com.avast.bc.installation.impl.onpremise;

/**
 * This interface provides method for generating links pointing to Installation Wizard with proper configuration.
 */
public interface CloudInstallationFileProvider {

    /**
     * Generates URL pointing to Installation Wizard with appropriate installation configuration for AV.
     *
     * @param installationPackage Installation configuration to be used by the Installation Wizard
     * @return Installation Wizard with proper configuration
     * @throws CloudInstallationFileProviderException Cannot generate the Installation Wizard URL
     */
    public String generateInstallationFileAV(CloudInstallationPackageConfiguration installationPackage)
            throws CloudInstallationFileProviderException;

    /**
     * Generates URL pointing to Installation Wizard with appropriate installation configuration for Agent.
     *
     * @param installationPackage Installation configuration to be used by the Installation Wizard
     * @return Installation Wizard with proper configuration
     * @throws CloudInstallationFileProviderException Cannot generate the Installation Wizard URL
     */
    public String generateInstallationFileAgent(CloudInstallationPackageConfiguration installationPackage)
            throws CloudInstallationFileProviderException;

    /**
     * Static URL for the Agent Wizard.
     *
     * @return public static URL to the Agent installer.
     */
    public String getAgentUpdateUrl();
}
