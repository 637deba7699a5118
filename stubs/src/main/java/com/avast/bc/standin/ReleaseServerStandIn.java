// Small replacement written for this project: a plain stand-in for the maker's release and version server (hosted start); it knows no release, no deprecated system and builds no installer.
package com.avast.bc.standin;

import com.avast.bc.deprecatedos.DeprecatedOsFetcher;
import com.avast.bc.deprecatedos.model.DeprecatedOsFile;
import com.avast.bc.installation.connector.AgentInstallationFileProvider;
import com.avast.bc.installation.impl.cloud.CompiledContentContainer;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.version.LatestVersion;
import com.avast.bc.version.LatestVersionProvider;
import com.avast.business.branding.Brand;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * Without the on-premise profile. The latest version is unknown, the list of deprecated systems is absent,
 * no update location is known and installers cannot be built.
 */
@Named
@Profile("!on-premise")
public class ReleaseServerStandIn implements LatestVersionProvider, DeprecatedOsFetcher, AgentInstallationFileProvider {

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
        throw new UnsupportedOperationException("The installer service is not available: no installation file can be built.");
    }

    @Override
    public String getUpdateUrl() {
        return "";
    }

    @Override
    public String getBetaUpdateUrl() {
        return "";
    }

    @Override
    public String getUpdaterToolUrl() {
        return "";
    }
}
