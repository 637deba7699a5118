/*
 * Builds agent installation packages and reports agent download URLs for deployments where the
 * on-premise Spring profile is not active. generateAgentPackage checks the request, turns it into
 * a CompiledContentContainer that depends on the platform, and passes the request and container to
 * AgentInstallationFileProvider, which produces the returned string. For MAC the container holds
 * config, license and public key from an AV configuration package plus a Mac ini file; for any
 * other platform it holds only a Windows-compiled config file. The three URL getters delegate to
 * the file provider.
 */
package com.avast.bc.installation.impl.cloud;

import com.avast.bc.installation.connector.AgentInstallationFileProvider;
import com.avast.bc.installation.impl.AVInstallationPackageProvider;
import com.avast.bc.installation.impl.AgentInstallationPackageProvider;
import com.avast.bc.installation.impl.InstallationConfigurator;
import com.avast.bc.installation.model.InstallationPackage;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("!on-premise")
public class DefaultAgentInstallationPackageProvider implements AgentInstallationPackageProvider {
    private final AgentInstallationFileProvider agentInstallationFileProvider;
    private final AgentConfigFileCompilerWindows agentConfigFileCompilerWindows;
    private final AgentConfigFileCompilerMac agentConfigFileCompilerMac;
    private final AVInstallationPackageProvider avInstallationPackageProvider;
    private final InstallationConfigurator installationConfigurator;

    @Inject
    public DefaultAgentInstallationPackageProvider(AgentInstallationFileProvider agentInstallationFileProvider,
                                                  AgentConfigFileCompilerWindows agentConfigFileCompilerWindows,
                                                  AgentConfigFileCompilerMac agentConfigFileCompilerMac,
                                                  AVInstallationPackageProvider avInstallationPackageProvider,
                                                  InstallationConfigurator installationConfigurator) {
        this.agentInstallationFileProvider = agentInstallationFileProvider;
        this.agentConfigFileCompilerWindows = agentConfigFileCompilerWindows;
        this.agentConfigFileCompilerMac = agentConfigFileCompilerMac;
        this.avInstallationPackageProvider = avInstallationPackageProvider;
        this.installationConfigurator = installationConfigurator;
    }

    @Override
    public String generateAgentPackage(ConfiguredAgentInstallationRequest installationRequest) {
        // A null request is rejected before any compilation; without this, getPlatform() in
        // prepareCompiledContent would dereference null.
        ArgumentAssertion.mustNotBeNull(installationRequest, "InstallationRequest");

        CompiledContentContainer container = prepareCompiledContent(installationRequest);

        return agentInstallationFileProvider.generateInstallationFile(installationRequest, container);
    }

    @Override
    public String getAgentUpdateUrl(Brand brand, DevicePlatform platform) {
        // Brand and platform are ignored, so every brand and platform gets the same update URL.
        return agentInstallationFileProvider.getUpdateUrl();
    }

    @Override
    public String getAgentBetaUpdateUrl(Brand brand, DevicePlatform platform) {
        // Brand and platform are ignored here as well; only the provider's beta URL is returned.
        return agentInstallationFileProvider.getBetaUpdateUrl();
    }

    @Override
    public String getAgentUpdaterToolUrl(DevicePlatform platform) {
        // The platform argument is ignored.
        return agentInstallationFileProvider.getUpdaterToolUrl();
    }

    /**
     * Chooses the container contents by platform; the request passed in is used both for the agent
     * compilers and, on MAC, as the source of the AV configuration request.
     */
    private CompiledContentContainer prepareCompiledContent(ConfiguredAgentInstallationRequest installationRequest) {

        DevicePlatform platform = installationRequest.getPlatform();
        // Only MAC takes this branch; every other value, including a null platform, falls through
        // to the Windows compiler.
        if (platform == DevicePlatform.MAC) {
            // The agent request is first converted into an AV request with external configuration,
            // and the package built from it supplies three of the four container entries, while
            // the ini file is compiled from the original agent request.
            ConfiguredAvInstallationRequest configuredInstallationRequest = installationConfigurator.configuredAvInstallationForMacAvExternalConfig(installationRequest);
            InstallationPackage configurationPackage = avInstallationPackageProvider.getAVPackageConfiguration(configuredInstallationRequest);

            return CompiledContentContainer.builder()
                    .withConfigFile(configurationPackage.getConfig())
                    .withLicenseFile(configurationPackage.getLicense())
                    .withPublicKey(configurationPackage.getPublicKey())
                    .withIniFile(agentConfigFileCompilerMac.compile(installationRequest))
                    .build();

        } else {
            // On non-Mac platforms license, public key and ini file are never set on the builder.
            return CompiledContentContainer.builder()
                    .withConfigFile(agentConfigFileCompilerWindows.compile(installationRequest))
                    .build();
        }
    }
}
