/*
 * Builds installer wizard URLs for the on-premise profile by turning an InstallationRequest into a
 * CloudInstallationPackageConfiguration and passing it to the injected
 * CloudInstallationFileProvider. The private request method gathers the company name, the optional
 * proxy, the server public key, the beta flag and an endpoint host and port, and it picks the
 * agent endpoint only for agent packages. Agent requests for the MAC platform go through the AV
 * path instead, so they get the global endpoint and the AV wizard URL. The agent update URL is
 * passed through from the provider unchanged.
 */
package com.avast.bc.installation.impl.onpremise;

import com.avast.bc.agent.config.settings.AgentLinkGeneratorSettings;
import com.avast.bc.company.model.Company;
import com.avast.bc.featuretoggles.BetaStatus;
import com.avast.bc.installation.impl.InstallationPackageGenerator;
import com.avast.bc.installation.impl.onpremise.config.settings.ServerEndpointSettings;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.security.config.settings.SecuritySettings;
import com.avast.bc.security.encryption.RsaPublicKeyUtil;
import com.avast.bc.service.main.CompanyService;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

/**
 * This implementation of the InstallationPackageGenerator uses the CloudInstallationFileProvider for cloud installation
 * package generation.
 */
@Named
@Profile("on-premise")
public class InstallationPackageGeneratorOnPremise implements InstallationPackageGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstallationPackageGeneratorOnPremise.class);

    private final CompanyService companyService;
    private final CloudInstallationFileProvider cloudInstallationFileProvider;
    private final ServerEndpointSettings serverEndpointSettings;
    private final SecuritySettings securitySettings;
    private final AgentLinkGeneratorSettings agentLinkGeneratorSettings;
    private final BetaStatus betaStatus;

    /**
     * Collaborators are constructor-injected into final fields; no other state is kept between
     * calls.
     */
    @Inject
    public InstallationPackageGeneratorOnPremise(CompanyService companyService,
            CloudInstallationFileProvider cloudInstallationFileProvider, ServerEndpointSettings serverEndpointSettings,
            SecuritySettings securitySettings, AgentLinkGeneratorSettings agentLinkGeneratorSettings,
            BetaStatus betaStatus) {
        this.companyService = companyService;
        this.cloudInstallationFileProvider = cloudInstallationFileProvider;
        this.serverEndpointSettings = serverEndpointSettings;
        this.securitySettings = securitySettings;
        this.agentLinkGeneratorSettings = agentLinkGeneratorSettings;
        this.betaStatus = betaStatus;
    }

    /**
     * Get a URL from the CloudInstallationFileProvider that provides Installation Wizard with custom parameters
     * based on company settings and InstallationRequest.
     *
     * @param installationRequest Request with installation parameters (add-ons etc.)
     * @return URL with installation wizard
     */
    @Override
    public String generateAVPackage(InstallationRequest installationRequest) {
        // Rejects a null request before request() dereferences it; provider exceptions propagate
        // to the caller unchanged.
        ArgumentAssertion.mustNotBeNull(installationRequest, "InstallationRequest");
        CloudInstallationPackageConfiguration request = request(installationRequest, false);
        String url = cloudInstallationFileProvider.generateInstallationFileAV(request);
        return url;
    }

    /**
     * Get a URL from the CloudInstallationFileProvider that provides Installation Wizard with custom parameters
     * based on company settings and InstallationRequest for Agent-only installation.
     *
     * @param installationRequest Request with installation parameters (add-ons etc.)
     * @return URL with installation wizard for Agent
     */
    @Override
    public String generateAgentPackage(InstallationRequest installationRequest) {
        ArgumentAssertion.mustNotBeNull(installationRequest, "InstallationRequest");
        // Only non-MAC platforms use the agent endpoint and the agent wizard; a MAC request falls
        // back to generateAVPackage, so it is built with isAgent false and the global host and
        // port.
        if (installationRequest.platform() != ProductPlatform.MAC) {
            CloudInstallationPackageConfiguration request = request(installationRequest, true);
            return cloudInstallationFileProvider.generateInstallationFileAgent(request);
        } else {
            return generateAVPackage(installationRequest);
        }
    }

    /**
     * Static URL for the Agent Installer, taken from the CloudInstallationFileProvider.
     * @return Static address for Agent Installation
     */
    @Override
    public String getAgentUpdateUrl(){
        return cloudInstallationFileProvider.getAgentUpdateUrl();
    }

    /**
     * Gathers every package input for one request; isAgent only changes which host and port go
     * into the result. The company is looked up by the request's company id, and only its name is
     * copied in.
     */
    private CloudInstallationPackageConfiguration request(InstallationRequest installationRequest, boolean isAgent) {
        CloudProxy proxy = null;
        Company company = (Company) companyService.get(installationRequest.companyId());

        // Without a proxy the configuration gets a null proxyConfig; with one, CloudProxy turns a
        // missing type into HTTP and a missing authorization into NONE.
        if (installationRequest.hasProxy()) {
            ProxyConfiguration proxyConf = installationRequest.proxy();
            proxy = new CloudProxy(proxyConf.getPort(), proxyConf.getIp(), proxyConf.getProxyType(),
                    proxyConf.getAuthorization(), proxyConf.getUser(), proxyConf.getPassword());
        }

        // The configured public key arrives as DER bytes, is converted to PEM text here and then
        // stored as UTF-8 bytes, which the configuration later Base64-encodes for JSON.
        String serverPublicKeyPEM = new RsaPublicKeyUtil().derToPem(securitySettings.getPublicKey().toByteArray());

        //Set buildType based on betaStatus
        BuildType buildType = betaStatus.isBetaActive() ? BuildType.BETA : BuildType.RELEASE;

        // Starts from the global client endpoint, and agent packages override both values; for
        // example, a global port of 443 and an agent port of 8080 give 8080 when isAgent is true
        // and 443 otherwise.
        int port = serverEndpointSettings.getGlobal().getPort();
        String host = serverEndpointSettings.getGlobal().getHost();

        if (isAgent) {
            port = agentLinkGeneratorSettings.getPort();
            host = agentLinkGeneratorSettings.getHost();
        }

        // Add-ons are copied into a new array in list order; packageType is null when the request
        // has none.
        return new CloudInstallationPackageConfiguration(installationRequest.installationId(),
                company.getName(),
                installationRequest.installationType(),
                buildType,
                installationRequest.platform(),
                installationRequest.addons().toArray(new AdditionalInstallerProduct[0]), //which products should be installed
                proxy,
                installationRequest.hasPackageType() ? installationRequest.packageType() : null,
                host,
                port,
                installationRequest.companyId(),
                ByteString.copyFromUtf8(serverPublicKeyPEM));
    }

}
