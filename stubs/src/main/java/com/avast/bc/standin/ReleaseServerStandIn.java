// Small replacement written for this project: a plain stand-in for the maker's release and version server (hosted start); it knows no release and no deprecated system; its installers come from the installer build service stand-in.
package com.avast.bc.standin;

import com.avast.bc.deprecatedos.DeprecatedOsFetcher;
import com.avast.bc.deprecatedos.model.DeprecatedOsFile;
import com.avast.bc.installation.connector.AgentInstallationFileProvider;
import com.avast.bc.installation.impl.cloud.CompiledContentContainer;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.version.LatestVersion;
import com.avast.bc.version.LatestVersionProvider;
import com.avast.business.branding.Brand;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * Without the on-premise profile. The latest version is unknown and the list of deprecated systems is absent; the
 * agent installers and the prebuilt update packages are those of {@link InstallerBuildServiceStandIn}.
 */
@Named
@Profile("!on-premise")
public class ReleaseServerStandIn implements LatestVersionProvider, DeprecatedOsFetcher, AgentInstallationFileProvider {

    private final InstallerBuildServiceStandIn installerBuildService;

    @Inject
    public ReleaseServerStandIn(InstallerBuildServiceStandIn installerBuildService) {
        this.installerBuildService = installerBuildService;
    }

    @Override
    public LatestVersion get(Brand brand) {
        return LatestVersion.empty();
    }

    /**
     * No file: DeprecatedOsProvider then lists no deprecated system.
     */
    @Override
    public DeprecatedOsFile fetch(String endpointUrl) {
        return null;
    }

    @Override
    public String generateInstallationFile(ConfiguredAgentInstallationRequest request, CompiledContentContainer response) {
        return installerBuildService.agentPackage(response);
    }

    @Override
    public String getUpdateUrl() {
        return installerBuildService.prebuiltPackage().getUrl();
    }

    @Override
    public String getBetaUpdateUrl() {
        return installerBuildService.prebuiltPackage().getUrl();
    }

    @Override
    public String getUpdaterToolUrl() {
        return installerBuildService.prebuiltPackage().getUrl();
    }
}
