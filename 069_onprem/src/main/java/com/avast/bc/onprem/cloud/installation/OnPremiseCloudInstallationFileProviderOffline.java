/*
 * Supplies installer and update URLs for offline on-premise deployments by pointing at files
 * served locally rather than asking a remote service. The bean is registered only when the offline
 * profile condition matches, and @Primary makes it win over any other
 * CloudInstallationFileProvider candidate. Only agent package generation does real work: it asks
 * the package generator to build the zip and then resolves the zip's URL. Every other method is a
 * direct lookup of a fixed OfflineFile entry through the file provider.
 */
package com.avast.bc.onprem.cloud.installation;

import com.avast.bc.endpoint.agent.controller.AgentSupportiveUrlProvider;
import com.avast.bc.installation.impl.onpremise.CloudAgentInstallationConfiguration;
import com.avast.bc.installation.impl.onpremise.CloudInstallationFileProvider;
import com.avast.bc.onpremise.offline.generator.OfflinePackageGenerator;
import com.avast.bc.onpremise.offline.provider.OfflineFile;
import com.avast.bc.onpremise.offline.provider.OfflineFileProvider;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOfflineApplicationProfileCondition.class)
public class OnPremiseCloudInstallationFileProviderOffline implements CloudInstallationFileProvider,
        AgentSupportiveUrlProvider {

    private final OfflinePackageGenerator offlinePackageGenerator;
    private final OfflineFileProvider offlineFileProvider;

    @Inject
    public OnPremiseCloudInstallationFileProviderOffline(OfflinePackageGenerator offlinePackageGenerator,
                                                         OfflineFileProvider offlineFileProvider) {
        this.offlinePackageGenerator = offlinePackageGenerator;
        this.offlineFileProvider = offlineFileProvider;
    }

    /**
     * Generation must come before the URL lookup, because the URL only points at a usable zip once
     * the generator has written it.
     */
    @Override
    public String generateInstallationFileAgent(CloudAgentInstallationConfiguration request) {
        boolean agentWithSetupZipFileGenerated = offlinePackageGenerator.zipGenerator(request.getServerHostName(),
                request.getServerPort(), request.getInstallationIdAsHexString(), request.getProxyConfig(), request.getBrand());

        // A false result from the generator means no package, so callers get null rather than a
        // URL to a missing or stale zip.
        if (!agentWithSetupZipFileGenerated) {
            return null;
        }

        return offlineFileProvider.getOfflineFileUrl(OfflineFile.INSTALLER_AGENT_ZIP);
    }

    /**
     * Returns the same static installer URL for every brand and platform.
     */
    @Override
    public String getAgentUpdateUrl(Brand brand, DevicePlatform platform) {
        return offlineFileProvider.getOfflineFileUrl(OfflineFile.INSTALLER_AGENT_STATIC);
    }

    /**
     * Resolves to the same static installer file as the regular update URL, so the beta and
     * regular channels are identical offline.
     */
    @Override
    public String getAgentBetaUpdateUrl(Brand brand, DevicePlatform platform) {
        return offlineFileProvider.getOfflineFileUrl(OfflineFile.INSTALLER_AGENT_STATIC);
    }

    @Override
    public String getAgentUpdaterToolUrl(DevicePlatform platform) {
        return offlineFileProvider.getOfflineFileUrl(OfflineFile.CC_UPGRADE);
    }

    @Override
    public String getProductVersionInfoUrl() {
        return offlineFileProvider.getOfflineFileUrl(OfflineFile.PROD_UPD_XML);
    }

    @Override
    public String getAppRemoverUrl() {
        return offlineFileProvider.getOfflineFileUrl(OfflineFile.APP_REMOVER);
    }
}
