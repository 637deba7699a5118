/*
 * Serves on-premise installation package URLs by passing each request unchanged to the injected
 * InstallationPackageGenerator and returning its result. Which generator implementation is used
 * depends on the active profile. No validation or finalization happens here, so callers must
 * supply a complete request. The agent update URL likewise comes straight from the generator.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.installation.OnPremiseInstallationPackageService;
import com.avast.bc.product.installation.InstallationRequest;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class OnPremiseInstallationPackageServiceImpl implements OnPremiseInstallationPackageService {

    private final InstallationPackageGenerator packageGenerator;

    @Inject
    public OnPremiseInstallationPackageServiceImpl(final InstallationPackageGenerator installationPackageGenerator) {
        packageGenerator = installationPackageGenerator;
    }

    @Override
    public String installationPackageUrlAV(final InstallationRequest request) {
        final String url = packageGenerator.generateAVPackage(request);
        return url;
    }

    @Override
    public String installationPackageUrlAgent(final InstallationRequest request) {
        final String url = packageGenerator.generateAgentPackage(request);
        return url;
    }

    @Override
    public String agentUpdateUrl() {
        final String url = packageGenerator.getAgentUpdateUrl();
        return url;
    }
}
