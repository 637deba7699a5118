/*
 * Turns client installation requests into configured agent and AV installation requests, first
 * checking that the company is not closed. For a fresh agent request it creates the installation
 * token, resolves the effective device policy, and pushes installer configuration to each eligible
 * service gateway. It then configures the agent installer with the set of services actually
 * configured. The restore paths go the other way: they start from a saved request's installation
 * id and recover the company and stored setting or group. They then rebuild the request with proxy
 * and connection data taken from current policy and settings. The server public key is computed
 * once in init, which the container runs after construction.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.agent.AgentInstallerService;
import com.avast.bc.agent.config.settings.AgentLinkGeneratorSettings;
import com.avast.bc.avm.AvManagement;
import com.avast.bc.avm.model.AvPostInstallationSetting;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.company.exception.CompanyClosedException;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.DeviceServiceGateway;
import com.avast.bc.device.impl.DeviceServiceGatewayRegistry;
import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.bc.device.policy.DevicePolicyService;
import com.avast.bc.installation.config.settings.ServerEndpointSettings;
import com.avast.bc.installation.model.InstallationToken;
import com.avast.bc.installation.model.PostInstallationSetting;
import com.avast.bc.product.installation.AvInstallationRequest;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.product.installation.SavedInstallationRequest;
import com.avast.bc.product.installation.ServerConnectionSettings;
import com.avast.bc.product.installation.ServiceInstallationRequest;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.security.config.settings.SecuritySettings;
import com.avast.bc.security.encryption.RsaPublicKeyUtil;
import com.avast.bc.settings.security.ServerPublicKeyProvider;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class InstallationConfigurator {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstallationConfigurator.class);

    private final CompanyService companyService;
    private final CompanyServicesService companyServicesService;
    private final PostInstallationSettingsService postInstallationSettingsService;
    private final EffectiveSettingIdResolver effectiveSettingIdResolver;
    private final SecuritySettings securitySettings;
    private final ServerEndpointSettings serverEndpointSettings;
    private final AgentLinkGeneratorSettings agentLinkGeneratorSettings;

    private final DeviceServiceGatewayRegistry deviceServiceGatewayRegistry;
    private final DevicePolicyService devicePolicyService;
    private final AgentInstallerService agentInstallerService;
    private final AvManagement avManagement;

    /**
     * Supplies the optional key handed to agent requests; it is separate from the PEM key used in
     * server connection settings.
     */
    private final ServerPublicKeyProvider serverPublicKeyProvider;
    /**
     * PEM form of the configured server public key, as UTF-8 bytes; it stays null until init has
     * run, so connection settings built earlier would carry no key.
     */
    private ByteString serverPublicKey;

    /**
     * Runs after injection because it needs securitySettings; converts the DER public key to PEM
     * once instead of on every request.
     */
    @PostConstruct
    public void init() {
        String serverPublicKeyPEM = new RsaPublicKeyUtil().derToPem(securitySettings.getPublicKey().toByteArray());
        this.serverPublicKey = ByteString.copyFromUtf8(serverPublicKeyPEM);
    }

    @Inject
    public InstallationConfigurator(CompanyService companyService,
                                    CompanyServicesService companyServicesService,
                                    PostInstallationSettingsService postInstallationSettingsService,
                                    EffectiveSettingIdResolver effectiveSettingIdResolver,
                                    SecuritySettings securitySettings,
                                    ServerEndpointSettings serverEndpointSettings,
                                    AgentLinkGeneratorSettings agentLinkGeneratorSettings,
                                    DeviceServiceGatewayRegistry deviceServiceGatewayRegistry,
                                    DevicePolicyService devicePolicyService,
                                    AgentInstallerService agentInstallerService,
                                    AvManagement avManagement,
                                    ServerPublicKeyProvider serverPublicKeyProvider) {
        this.companyService = companyService;
        this.companyServicesService = companyServicesService;
        this.postInstallationSettingsService = postInstallationSettingsService;
        this.effectiveSettingIdResolver = effectiveSettingIdResolver;
        this.securitySettings = securitySettings;
        this.serverEndpointSettings = serverEndpointSettings;
        this.agentLinkGeneratorSettings = agentLinkGeneratorSettings;
        this.deviceServiceGatewayRegistry = deviceServiceGatewayRegistry;
        this.devicePolicyService = devicePolicyService;
        this.agentInstallerService = agentInstallerService;
        this.avManagement = avManagement;
        this.serverPublicKeyProvider = serverPublicKeyProvider;
    }

    /**
     * Configures services by installation request and creates the installation setting for it.
     *
     * @param installationRequest installation request
     * @return configured agent installation request
     */
    public ConfiguredAgentInstallationRequest configureAgentInstallation(InstallationRequest installationRequest) {
        ArgumentAssertion.mustNotBeNull(installationRequest, "InstallationRequest");
        ArgumentAssertion.mustNotBeNull(installationRequest.companyId(), "CompanyId in installation request");

        // Fails with CompanyClosedException before any installation token is created, so a closed
        // company leaves no new setting behind.
        Company company = getCompanyValidateNotClosed(installationRequest.companyId());
        // The token must exist first because its installation id is the key under which every
        // gateway and the agent installer are configured below.
        InstallationToken installationToken = postInstallationSettingsService.createInstallationSetting(company.getId(), installationRequest);
        ByteString effectiveSettingsId = resolveEffectiveSettingsId(company.getId(), installationRequest);
        // Service configuration happens before the returned request is built, so a failing gateway
        // stops the whole call after the token was already created.
        configureInstallerInServices(installationRequest.getServices(), installationRequest.getProducts(),
                company, installationToken.asInstallationId(), effectiveSettingsId, installationRequest.buildType());

        // A proxy given in the request overrides the one from the effective policy; with neither
        // present, the returned request carries a null proxy.
        Optional<ProxyConfiguration> proxyConfiguration = getProxyIfConfigured(installationRequest, effectiveSettingsId);
        // Agent requests use the agent link generator host and port (true), not the global server
        // endpoint.
        return new ConfiguredAgentInstallationRequest(installationRequest,
                installationToken.asInstallationId(),
                proxyConfiguration.orElse(null),
                getServerConnectionSettings(true),
                serverPublicKeyProvider.get().orElse(null));
    }

    /**
     * Configure all requested services specified in the installation request in their respective services.
     */
    private void configureInstallerInServices(List<ServiceInstallationRequest> services,
                                              List<ProductEdition> productCodes,
                                              Company company,
                                              InstallationId installationId,
                                              ByteString effectiveSettingsId,
                                              BuildType buildType) {
        // All gateways and the agent installer receive the same hex form of the installation id.
        String installationToken = installationId.toHexString();
        // Collects only services whose gateway was really configured; skipped or account-less
        // services are left out of what the agent installer is told.
        Set<EndpointService> configuredServices = new HashSet<>();
        for (ServiceInstallationRequest serviceInstallationRequest : services) {
            // Edition 3 is judged only from the AV entry of the same service list, so a VPN
            // request without an AV entry is always skipped.
            if (serviceInstallationRequest.getService() == EndpointService.VPN && !isEdition3(services)) {
                // VPN is configured only together with Edition 3
                continue;
            }

            // PATCH is skipped unless one of the requested product editions covers the PATCH
            // service.
            if (serviceInstallationRequest.getService() == EndpointService.PATCH
                    && !ProductEdition.containsEditionForService(productCodes, EndpointService.PATCH)) {
                continue;
            }

            DeviceServiceGateway serviceGateway = deviceServiceGatewayRegistry.getGateway(serviceInstallationRequest.getService());
            Optional<String> accountKey = companyServicesService.getAccountKey(company.getId(), serviceInstallationRequest.getService());
            // A company without an account key for the service silently skips it; no error is
            // raised and the service is not recorded.
            if (accountKey.isPresent()) {
                // An absent service setting in the effective policy is passed on as null rather
                // than stopping configuration.
                Optional<ShardAwareId> serviceSettings = devicePolicyService.getSettings(effectiveSettingsId, serviceInstallationRequest.getService());
                ServiceInstallationConfiguration serviceInstallationConfiguration = serviceInstallationRequest.toConfiguration(accountKey.get(), serviceSettings.orElse(null));
                serviceGateway.configureInstaller(installationToken, serviceInstallationConfiguration);
                configuredServices.add(serviceInstallationRequest.getService());
            }
        }

        // A missing DEVICE_MANAGEMENT setting is only logged; the agent installer below is still
        // configured, with a null setting id.
        Optional<ShardAwareId> deviceManagementSettingId = devicePolicyService.getSettings(effectiveSettingsId, EndpointService.DEVICE_MANAGEMENT);
        if (!deviceManagementSettingId.isPresent()) {
            LOGGER.error("Settings are not configured for DEVICE_MANAGEMENT; Device policy id [{}] Company id [{}]",
                    IdUtil.idAsString(effectiveSettingsId), IdUtil.idAsString(company.getId()));
        }

        // Agent installer is configured even if none of the services was configured
        agentInstallerService.configureInstaller(company.getId(), installationToken, deviceManagementSettingId.orElse(null), buildType, configuredServices);
    }

    /**
     * Looks at the first AV entry only and casts it to AvInstallationRequest, so an AV entry of
     * another type would throw ClassCastException. Returns false when there is no AV entry or it
     * has no edition.
     */
    private boolean isEdition3(List<ServiceInstallationRequest> services) {
        Optional<AvInstallationRequest> maybeRequest = services.stream()
                .filter(service -> service.getService() == EndpointService.AV)
                .map(service -> (AvInstallationRequest) service)
                .findFirst();
        return maybeRequest.isPresent() && maybeRequest.get().getEdition().isPresent() && maybeRequest.get().getEdition().get() == ProductEdition.EDITION_3;
    }

    /**
     * Builds an AV request with external configuration from an already configured agent request.
     * The company is found through the installation id, and the closed check applies. Connection
     * settings use the global endpoint, features are passed as null, and the legacy flag as false.
     * Remote address and correlation id come from the current execution context, so a context must
     * be set on the calling thread.
     */
    public ConfiguredAvInstallationRequest configuredAvInstallationForMacAvExternalConfig(ConfiguredAgentInstallationRequest agentInstallationRequest) {
        ByteString companyId = postInstallationSettingsService.getCompanyIdByInstallationId(agentInstallationRequest.getInstallationId());
        Company company = getCompanyValidateNotClosed(companyId);

        ServerConnectionSettings serverConnectionSettings = getServerConnectionSettings(false);

        return new ConfiguredAvInstallationRequest(
                companyId,
                agentInstallationRequest.getPlatform(),
                agentInstallationRequest.getBuildType(),
                agentInstallationRequest.getBuildTag(),
                agentInstallationRequest.getBrand(),
                agentInstallationRequest.getPackageType().orElse(null),
                agentInstallationRequest.getInstallerType(),
                agentInstallationRequest.installationIdAsHexString(),
                false,
                new ArrayList<>(agentInstallationRequest.getAddons()),
                agentInstallationRequest.getProxyConfiguration().orElse(null),
                company.getName(),
                serverConnectionSettings.getServerHostName(),
                serverConnectionSettings.getServerPort(),
                serverConnectionSettings.getPublicKey(),
                null,
                company.getOrigin(),
                ConfigurationType.EXTERNAL,
                false,
                ExecutionEnvironment.getExecutionContext().getRemoteAddress(),
                ExecutionEnvironment.getExecutionContext().getCorrelationId());
    }

    /**
     * Restores saved installation request into a configured AV installation request.
     *
     * @param savedInstallationRequest with saved settings
     * @return configured AV installation request
     */
    ConfiguredAvInstallationRequest restoreInstallationRequest(SavedInstallationRequest savedInstallationRequest) {
        // Restores an AV request for re-generating a package. A missing post-installation setting
        // leads to the company's default group policy, and the proxy always comes from that policy
        // rather than from the saved request.
        ArgumentAssertion.mustNotBeNull(savedInstallationRequest, "Saved installation request");
        ByteString companyId = postInstallationSettingsService.getCompanyIdByInstallationId(savedInstallationRequest.getInstallationId());

        Company company = getCompanyValidateNotClosed(companyId);

        Optional<PostInstallationSetting> postInstallationSetting = postInstallationSettingsService.getPostInstallationSettingsByToken(companyId, savedInstallationRequest.getInstallationId());
        ByteString effectiveSettingsId = resolveEffectiveSettingsId(companyId, postInstallationSetting);
        ProxyConfiguration proxyConfiguration = getProxyConfiguration(savedInstallationRequest, effectiveSettingsId);
        // Legacy is true only when a stored AVM post-installation setting carries an explicit
        // legacy flag set to true.
        boolean legacy = isLegacy(companyId, savedInstallationRequest.getInstallationId());
        Set<BCLicenseFeature> features = avManagement.getFeaturesEnabledToInstall(effectiveSettingsId, savedInstallationRequest.getPlatform());
        // Saved requests without a build type are treated as RELEASE builds.
        BuildType buildType = savedInstallationRequest.getBuildType() != null ? savedInstallationRequest.getBuildType() : BuildType.RELEASE;

        ServerConnectionSettings serverConnectionSettings = getServerConnectionSettings(false);

        return new ConfiguredAvInstallationRequest(companyId,
                savedInstallationRequest.getPlatform(),
                buildType,
                "",
                company.getBrand(),
                savedInstallationRequest.getPackageType(),
                savedInstallationRequest.getInstallerType(),
                savedInstallationRequest.getInstallationId().toHexString(),
                false,
                savedInstallationRequest.getAddons(), proxyConfiguration,
                company.getName(),
                serverConnectionSettings.getServerHostName(),
                serverConnectionSettings.getServerPort(),
                serverConnectionSettings.getPublicKey(),
                features,
                company.getOrigin(),
                savedInstallationRequest.getConfigurationType(),
                legacy,
                ExecutionEnvironment.getExecutionContext().getRemoteAddress(),
                ExecutionEnvironment.getExecutionContext().getCorrelationId());
    }

    /**
     * Restores saved installation request into a configured agent installation request.
     *
     * @param savedInstallationRequest with saved settings
     * @return configured agent installation request
     */
    ConfiguredAgentInstallationRequest restoreAgentInstallationRequest(SavedInstallationRequest savedInstallationRequest) {
        // Same company lookup, closed check and policy resolution as the AV restore path. The
        // result uses agent connection settings, the company's current brand and the optional
        // provider key.
        ArgumentAssertion.mustNotBeNull(savedInstallationRequest, "Saved installation request");
        ByteString companyId = postInstallationSettingsService.getCompanyIdByInstallationId(savedInstallationRequest.getInstallationId());
        Company company = getCompanyValidateNotClosed(companyId);

        Optional<PostInstallationSetting> postInstallationSetting = postInstallationSettingsService.getPostInstallationSettingsByToken(companyId, savedInstallationRequest.getInstallationId());
        ByteString effectiveSettingsId = resolveEffectiveSettingsId(companyId, postInstallationSetting);
        ProxyConfiguration proxyConfiguration = getProxyConfiguration(savedInstallationRequest, effectiveSettingsId);

        return new ConfiguredAgentInstallationRequest(savedInstallationRequest,
                proxyConfiguration,
                getServerConnectionSettings(true),
                company.getBrand(),
                serverPublicKeyProvider.get().orElse(null));
    }

    private boolean isLegacy(ByteString companyId, InstallationId installationId) {
        Optional<AvPostInstallationSetting> avmPostInstallationSetting = postInstallationSettingsService.getAvmPostInstallationSetting(companyId, installationId);
        if (avmPostInstallationSetting.isPresent() && avmPostInstallationSetting.get().isLegacy().isPresent()) {
            return avmPostInstallationSetting.get().isLegacy().get();
        }

        return false;
    }

    /**
     * Starts from the global endpoint and, for agents, replaces both host and port with the agent
     * link generator values. The public key is the same in both cases, e.g. isAgent false gives
     * the server.client.global host and port.
     */
    public ServerConnectionSettings getServerConnectionSettings(boolean isAgent) {
        int port = serverEndpointSettings.getGlobal().getPort();
        String host = serverEndpointSettings.getGlobal().getHost();

        if (isAgent) {
            port = agentLinkGeneratorSettings.getPort();
            host = agentLinkGeneratorSettings.getHost();
        }

        return new ServerConnectionSettings(host, port, serverPublicKey);
    }

    /**
     * The closed check comes before loading, so a closed company is never returned to callers.
     */
    private Company getCompanyValidateNotClosed(ByteString companyId) {
        if (companyService.isCompanyClosed(companyId)) {
            throw new CompanyClosedException(companyId);
        }
        return companyService.get(companyId);
    }

    /**
     * Returns null when the effective policy defines no proxy for the saved platform.
     */
    private ProxyConfiguration getProxyConfiguration(SavedInstallationRequest savedInstallationRequest, ByteString effectiveSettingsId) {
        return avManagement.getProxySettings(effectiveSettingsId, savedInstallationRequest.getPlatform())
                .orElse(null);
    }

    /**
     * Keeps the request's own proxy when present and otherwise falls back to the policy proxy for
     * the request's platform; the result may still be empty.
     */
    private Optional<ProxyConfiguration> getProxyIfConfigured(InstallationRequest installationRequest, ByteString effectiveSettingsId) {
        if (installationRequest.proxy().isPresent()) {
            return installationRequest.proxy();
        } else {
            return avManagement.getProxySettings(effectiveSettingsId, installationRequest.platform());
        }
    }

    /**
     * Absent setting or group ids become null, which makes the resolver fall back to the group
     * policy or the default group policy.
     */
    private ByteString resolveEffectiveSettingsId(ByteString companyId, InstallationRequest request) {
        ByteString settingId = request.settingId().orElse(null);
        ByteString groupId = request.groupId().orElse(null);

        return effectiveSettingIdResolver.resolveEffectiveSettingsId(companyId, settingId, groupId);
    }

    /**
     * An empty optional or a setting lacking either id yields null for that id, so restoring
     * without a stored setting resolves to the default group's policy.
     */
    private ByteString resolveEffectiveSettingsId(ByteString companyId, Optional<PostInstallationSetting> postInstallationSetting) {
        ByteString settingId = postInstallationSetting.flatMap(PostInstallationSetting::settingId).orElse(null);
        ByteString groupId = postInstallationSetting.flatMap(PostInstallationSetting::groupId).orElse(null);

        return effectiveSettingIdResolver.resolveEffectiveSettingsId(companyId, settingId, groupId);
    }
}
