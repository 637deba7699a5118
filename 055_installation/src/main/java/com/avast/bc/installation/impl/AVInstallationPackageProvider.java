package com.avast.bc.installation.impl;

import com.avast.bc.installation.model.InstallationPackage;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;

/**
 * Both methods take an already configured request. One returns the installer package, the other
 * only the configuration package, each as a persisted InstallationPackage.
 */
public interface AVInstallationPackageProvider {
    /**
     * Provides AV installation package.
     *
     * @param configuredRequest request containing all the necessary configuration for installation
     * @return persisted package
     */
    InstallationPackage getAVPackage(ConfiguredAvInstallationRequest configuredRequest);

    /**
     * Provides AV configuration package.
     *
     * @param configuredRequest request containing all the necessary configuration for installation
     * @return persisted package
     */
    InstallationPackage getAVPackageConfiguration(ConfiguredAvInstallationRequest configuredRequest);
}
