/*
 * Supplies installer and update URLs for online on-premise deployments by asking a remote
 * on-premise cloud API through a licensed client. The bean is registered only under the online
 * profile condition, and @Primary lets it win over other CloudInstallationFileProvider beans.
 * Agent package generation sends the whole installation configuration in a POST. The update
 * lookups send GET requests with brand and platform names as query parameters. Each call
 * deserializes the reply into a PackageLocation and returns its URL.
 */
package com.avast.bc.onprem.cloud.installation;

import com.avast.bc.installation.impl.onpremise.CloudAgentInstallationConfiguration;
import com.avast.bc.installation.impl.onpremise.CloudInstallationFileProvider;
import com.avast.bc.onprem.cloud.LicensedOnPremiseCloudClient;
import com.avast.bc.onpremise.api.model.PackageLocation;
import com.avast.bc.profile.OnPremiseOnlineApplicationProfileCondition;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOnlineApplicationProfileCondition.class)
public class OnPremiseCloudInstallationFileProviderOnline implements CloudInstallationFileProvider {

    /**
     * These relative endpoint paths are resolved by the client. AV_PATH is defined here but not
     * referenced by any method in this class.
     */
    private static final String AGENT_PATH = "/onpremise/api/package/agent";
    private static final String AV_PATH = "/onpremise/api/package/av";
    private static final String AGENT_UPDATE_PATH = "/onpremise/api/package/agentUpdateUrl";
    private static final String AGENT_BETA_UPDATE_PATH = "/onpremise/api/package/agentBetaUpdateUrl";
    private static final String AGENT_UPDATER_TOOL_PATH = "/onpremise/api/package/agentUpdaterToolUrl";
    /**
     * Query parameter names paired with enum names. For example, brand AVG sends brand=AVG.
     */
    private static final String BRAND_PARAMETER = "brand";
    private static final String PLATFORM_PARAMETER = "platform";
    private final LicensedOnPremiseCloudClient licensedOnPremiseCloudClient;

    @Inject
    public OnPremiseCloudInstallationFileProviderOnline(LicensedOnPremiseCloudClient licensedOnPremiseCloudClient) {
        this.licensedOnPremiseCloudClient = licensedOnPremiseCloudClient;
    }

    @Override
    public String generateInstallationFileAgent(CloudAgentInstallationConfiguration request) {
        // The request object itself is the POST body, so the server receives host, port,
        // installation id, proxy and brand together.
        return licensedOnPremiseCloudClient.postObject(request, AGENT_PATH,
                PackageLocation.class).getUrl();
    }

    @Override
    public String getAgentUpdateUrl(Brand brand, DevicePlatform platform) {
        // Map.of builds an immutable map. A null brand or platform fails with NullPointerException
        // at name() before any request is sent.
        Map<String, String> parameters = Map.of(BRAND_PARAMETER, brand.name(),
                PLATFORM_PARAMETER, platform.name());
        return licensedOnPremiseCloudClient.getObject(AGENT_UPDATE_PATH,
                parameters, PackageLocation.class).getUrl();
    }

    @Override
    public String getAgentBetaUpdateUrl(Brand brand, DevicePlatform platform) {
        Map<String, String> parameters = Map.of(BRAND_PARAMETER, brand.name(),
                PLATFORM_PARAMETER, platform.name());
        return licensedOnPremiseCloudClient.getObject(AGENT_BETA_UPDATE_PATH,
                parameters, PackageLocation.class).getUrl();
    }

    @Override
    public String getAgentUpdaterToolUrl(DevicePlatform platform) {
        // Only the platform is sent, because the updater tool lookup takes no brand.
        Map<String, String> parameters = Map.of(PLATFORM_PARAMETER, platform.name());
        return licensedOnPremiseCloudClient.getObject(AGENT_UPDATER_TOOL_PATH,
                parameters, PackageLocation.class).getUrl();
    }

}
