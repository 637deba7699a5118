package com.avast.avm.installation.download.impl.generator;

import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.model.AVConfiguration;
import com.avast.avm.installation.download.model.DiagnosticInfo;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.ProductFamily;

import javax.inject.Named;

/**
 * Stand-in for the remote installer build service, which this server does not include: every
 * request is answered with InstallationPackageException. A provider that can serve installers (the
 * offline one) is primary and replaces it.
 */
@Named
public class UnavailableInstallationPackageProvider implements InstallationPackageProvider {

    private static final String NOT_AVAILABLE = "The AV installer build service is not available on this server.";

    @Override
    public String generateInstallationPackageUrl(InstallationPackageDefinition installationPackageDefinition,
            AVConfiguration avConfiguration, ProductFamily productFamily, DiagnosticInfo diagnosticInfo)
            throws InstallationPackageException {
        throw new InstallationPackageException(NOT_AVAILABLE);
    }

    @Override
    public String getStaticInstallationPackageUrl(InstallationPackageDefinition installationPackageDefinition,
            ProductFamily productFamily) throws InstallationPackageException {
        throw new InstallationPackageException(NOT_AVAILABLE);
    }
}
