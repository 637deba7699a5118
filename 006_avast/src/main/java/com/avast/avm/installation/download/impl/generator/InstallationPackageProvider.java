package com.avast.avm.installation.download.impl.generator;

import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.model.AVConfiguration;
import com.avast.avm.installation.download.model.DiagnosticInfo;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.ProductFamily;

/**
 * Builds AV installers and says where they can be downloaded.
 */
public interface InstallationPackageProvider {

    /**
     * URL of an installer built with the given configuration inside it.
     */
    String generateInstallationPackageUrl(InstallationPackageDefinition installationPackageDefinition,
            AVConfiguration avConfiguration, ProductFamily productFamily, DiagnosticInfo diagnosticInfo)
            throws InstallationPackageException;

    /**
     * URL of the prebuilt installer, which carries no configuration.
     */
    String getStaticInstallationPackageUrl(InstallationPackageDefinition installationPackageDefinition,
            ProductFamily productFamily) throws InstallationPackageException;
}
