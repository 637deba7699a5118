package com.avast.bc.installation.impl;

import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;

/**
 * Here the update URLs depend on brand and platform, and the updater tool URL on platform only,
 * unlike AgentInstallationFileProvider.
 */
public interface AgentInstallationPackageProvider {

    /**
     * Provides full installation package URL with Agent installer.
     *
     * @param configuredRequest request containing all the necessary configuration for installation
     * @return persisted package
     */
    String generateAgentPackage(ConfiguredAgentInstallationRequest configuredRequest);

    /**
     * @param brand brand
     * @param platform platform
     * @return the url of the Agent update location
     */
    String getAgentUpdateUrl(Brand brand, DevicePlatform platform);

    /**
     * @param brand brand
     * @param platform platform
     * @return the url of the Agent update location for pre-release version
     */
    String getAgentBetaUpdateUrl(Brand brand, DevicePlatform platform);

    /**
     * Returns url of the updater tool
     *
     * @param platform platform
     * @return the url of the updater tool
     */
    String getAgentUpdaterToolUrl(DevicePlatform platform);
}
