/*
 * Contract for turning a configured AV installation request into either a regular installation
 * package or a static one.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.installation.model.InstallationPackage;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;

public interface PublicAVInstallationPackageProvider {
    InstallationPackage getAvPackage(ConfiguredAvInstallationRequest request);

    InstallationPackage getStaticAvPackage(ConfiguredAvInstallationRequest request);
}
