/*
 * Connects the console's AV-management and device-service gateway interfaces to AVM controllers
 * called in-process, with no network hop. Each method turns console values (shard-aware account
 * ids, ByteString device ids, installation requests, setting ids) into the controller's resource
 * objects. It then calls the matching controller and turns the response back into a console model.
 * Calls that must succeed pass their ResponseEntity through assertResponse, which throws on any
 * non-2xx status. Device- and account-scoped reads and writes catch NotFoundException, log a
 * warning and return an empty default or do nothing. The constructor subscribes the instance to
 * the event bus so that edition changes for the AV service turn on the matching product.
 */
package com.avast.bc.connector.avmanagement.direct;

import com.avast.avm.account.AccountMetadata;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.bc.avm.AvManagement;
import com.avast.bc.avm.model.AvAutoUpdateSetting;
import com.avast.bc.avm.model.AvComponent;
import com.avast.bc.avm.model.AvComponents;
import com.avast.bc.avm.model.AvInfectedItem;
import com.avast.bc.avm.model.AvInstallationFile;
import com.avast.bc.avm.model.AvObsoleteStatus;
import com.avast.bc.avm.model.AvPostInstallationSetting;
import com.avast.bc.avm.model.AvShieldStatuses;
import com.avast.bc.avm.model.AvStatus;
import com.avast.bc.avm.model.AvVirusChest;
import com.avast.bc.avm.model.AvVirusChestConstrainedResult;
import com.avast.bc.avm.model.AvVirusChestStatus;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.connector.avmanagement.direct.config.settings.AvmSettings;
import com.avast.bc.connector.avmanagement.direct.converter.AvAutoUpdateSettingConverter;
import com.avast.bc.connector.avmanagement.direct.converter.AvObsoleteStatusConverter;
import com.avast.bc.connector.avmanagement.direct.converter.AvStatusConverter;
import com.avast.bc.connector.avmanagement.direct.converter.ShieldStatusesConverter;
import com.avast.bc.device.DeviceServiceGateway;
import com.avast.bc.device.ServiceAccount;
import com.avast.bc.device.event.DeviceServiceEditionChangedEvent;
import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.bc.device.policy.TemporaryDevicePolicyService;
import com.avast.bc.endpoint.avmgmt.controller.application.BasicConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.avast.bc.endpoint.avmgmt.controller.application.account.AccountRegistrationController;
import com.avast.bc.endpoint.avmgmt.controller.application.account.CloseAccountController;
import com.avast.bc.endpoint.avmgmt.controller.application.account.resource.AccountRegistrationRequest;
import com.avast.bc.endpoint.avmgmt.controller.application.chest.VirusChestController;
import com.avast.bc.endpoint.avmgmt.controller.application.chest.resource.VirusChestOperationRequest;
import com.avast.bc.endpoint.avmgmt.controller.application.chest.resource.VirusChestResponse;
import com.avast.bc.endpoint.avmgmt.controller.application.device.DeviceController;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.AutoUpdateSettingResource;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.Component;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.DeviceChangeResource;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.DeviceComponents;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.DeviceStatusResource;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.ShieldsStatusesResource;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.InstallationPackageController;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.InstallationSettingsController;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.PublicInstallationPackageController;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.ConfiguredInstallationPackageRequestResource;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.InstallationPackageResponse;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.InstallationSettingConfigurationResource;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.InstallationSettingResource;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.InstallationSettingUpdateConfigurationResource;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.InstallationSettingsBatchUpdateResource;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.ProxyResource;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.PublicInstallationPackageRequestResource;
import com.avast.bc.endpoint.avmgmt.controller.application.log.DeviceInfectedItemController;
import com.avast.bc.endpoint.avmgmt.controller.application.log.resource.DeviceInfectedItemResponse;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.DevicesResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.setting.SettingsController;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.setting.resource.SettingResource;
import com.avast.bc.endpoint.avmgmt.controller.application.versions.VersionsController;
import com.avast.bc.endpoint.avmgmt.controller.application.versions.resource.ObsoleteStatusResource;
import com.avast.bc.endpoint.avmgmt.controller.internal.device.TemporaryDeviceController;
import com.avast.bc.endpoint.avmgmt.exception.NotFoundException;
import com.avast.bc.group.model.BatchUpdateInstallationResource;
import com.avast.bc.group.model.MirrorExclusion;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.core.PolicyService;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.model.FeatureInstalability;
import com.avast.bc.policy.settings.model.PasswordProtectionSetting;
import com.avast.bc.product.AvmProductAssignmentService;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.AvInstallationConfiguration;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.avast.bc.product.installation.model.AuthorizationType;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.dm.model.EndpointService;
import com.google.common.collect.Lists;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Base64;
import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Injectable bean. The unqualified extractSimpleIdFromShardedWebId used in getVirusChest is not
 * declared in this class, so it comes from a supertype. convertToShardAwareWebId, used in
 * solveVirusChest, is referenced on BasicConverter.
 */
@Named
public class DirectAvManagement
        extends BasicConverter
        implements AvManagement, DeviceServiceGateway {

    private static final Logger LOGGER = LoggerFactory.getLogger(DirectAvManagement.class);

    /**
     * Account lifecycle controllers: registration backs createAccount and closing backs
     * closeAccount. Both take ids as ByteString, produced from shard-aware account keys.
     */
    private final AccountRegistrationController accountRegistrationController;
    private final CloseAccountController closeAccountController;

    /**
     * Account-scoped package controller, used only by getInstallationPackageFile, which passes the
     * account id as bytes.
     */
    private final InstallationPackageController installationPackageController;

    /**
     * Package controller that takes no account id, used by both the configured public download and
     * the static download paths.
     */
    private final PublicInstallationPackageController publicInstallationPackageController;

    /**
     * Stores post-installation settings keyed by installation token under an account; read by
     * token, created one at a time, and re-pointed in batches by the two
     * updateSettingIdInPostInstallationSetting overloads.
     */
    private final InstallationSettingsController installationSettingsController;
    /**
     * Policy (setting) controller used to create and delete settings and to assign them to devices
     * by agent UUID.
     */
    private final SettingsController settingsController;

    /**
     * Per-device controller for deletion, enable/disable, components, shields, status and
     * auto-update; every call identifies the device as an agent UUID string.
     */
    private final DeviceController deviceController;
    private final VersionsController versionsController;
    private final VirusChestController virusChestController;
    private final DeviceInfectedItemController deviceInfectedItemController;
    private final TemporaryDeviceController temporaryDeviceController;
    /**
     * Used only by duplicateSetting, which copies a policy through the service layer rather than
     * through a controller.
     */
    private final PolicyService policyService;
    /**
     * Supplies the active company: duplicateSetting uses its id as the new policy's owner, and
     * getVirusChest stamps it on every returned item.
     */
    private final CompanyService companyService;
    private final AvmSettings avmSettings;
    /**
     * Policy query facade; the three policy lookups query it with the legacy policy id, never the
     * device policy id.
     */
    private final ManagedSettings managedSettings;
    /**
     * Translates a device policy id into the legacy policy id that managedSettings expects.
     */
    private final TemporaryDevicePolicyService temporaryDevicePolicyService;
    private final AvmProductAssignmentService avmProductAssignmentService;
    /**
     * Event bus this bean subscribes to in the constructor; kept as a field only for that call.
     */
    private final EventBus eventBus;

    @Inject
    public DirectAvManagement(AccountRegistrationController accountRegistrationController,
            CloseAccountController closeAccountController,
            InstallationPackageController installationPackageController,
            PublicInstallationPackageController publicInstallationPackageController,
            InstallationSettingsController installationSettingsController,
            SettingsController settingsController,
            DeviceController deviceController,
            VersionsController versionsController,
            VirusChestController virusChestController,
            DeviceInfectedItemController deviceInfectedItemController,
            PolicyService policyService,
            CompanyService companyService,
            AvmSettings avmSettings,
            ManagedSettings managedSettings,
            TemporaryDevicePolicyService temporaryDevicePolicyService,
            TemporaryDeviceController temporaryDeviceController,
            AvmProductAssignmentService avmProductAssignmentService,
            EventBus eventBus) {
        this.accountRegistrationController = accountRegistrationController;
        this.closeAccountController = closeAccountController;
        this.installationPackageController = installationPackageController;
        this.publicInstallationPackageController = publicInstallationPackageController;
        this.installationSettingsController = installationSettingsController;
        this.settingsController = settingsController;
        this.deviceController = deviceController;
        this.versionsController = versionsController;
        this.virusChestController = virusChestController;
        this.deviceInfectedItemController = deviceInfectedItemController;
        this.policyService = policyService;
        this.companyService = companyService;
        this.avmSettings = avmSettings;
        this.managedSettings = managedSettings;
        this.temporaryDevicePolicyService = temporaryDevicePolicyService;
        this.temporaryDeviceController = temporaryDeviceController;
        this.avmProductAssignmentService = avmProductAssignmentService;
        this.eventBus = eventBus;
        // Registers this instance so that handleEditionChange, the only @Subscribe method here,
        // receives DeviceServiceEditionChangedEvent; without this call an edition change would not
        // reach the product assignment service.
        this.eventBus.subscribe(this);
    }

    /**
     * Requests an account-bound installer. Each request enum is copied as its toString form, the
     * controller is called with the account's byte form, and a non-2xx response throws. The result
     * combines the response's url, license, config, ini file and public key with the configuration
     * type from the request itself.
     */
    @Override
    public AvInstallationFile getInstallationPackageFile(ShardAwareId account,
            ConfiguredAvInstallationRequest request) {
        final ByteString accountShardAwareBytes = account.toByteString();
        final ConfiguredInstallationPackageRequestResource requestResource = new ConfiguredInstallationPackageRequestResource();
        requestResource.setBuildType(request.buildType().toString());
        requestResource.setConfiguration(request.getConfigurationType().toString());
        requestResource.setInstallationToken(request.installationId());
        requestResource.setInstallerType(request.installerType().toString());
        // An absent package type is sent as null, not as a default value.
        requestResource.setPackageType(request.packageType().map(PackageType::toString).orElse(null));
        requestResource.setPlatform(request.platform().toString());
        // Silent installation is not a separate flag on the request but a member of its addon set:
        // addons holding SILENT_INSTALLATION give true, an empty set gives false.
        boolean isSilent = request.addons().contains(AdditionalInstallerProduct.SILENT_INSTALLATION);
        requestResource.setSilent(isSilent);
        // An absent proxy is sent as null. A present one goes through proxy(), which differs from
        // proxyResource() on the public path: it uses toString and hasAuthorization instead of
        // name() and a comparison with NONE.
        requestResource.setProxy(request.proxyConfiguration().map(pc -> proxy(pc)).orElse(null));

        final ResponseEntity<InstallationPackageResponse> response = installationPackageController.get(
                accountShardAwareBytes, requestResource);
        // The status check comes before getBody, so a failed call throws instead of building a
        // file from an error body.
        assertResponse(response);
        final InstallationPackageResponse responseBody = response.getBody();
        return new AvInstallationFile(
                responseBody.getUrl(),
                request.getConfigurationType(),
                responseBody.getLicense(),
                responseBody.getConfig(),
                responseBody.getIniFile(),
                responseBody.getPublicKey());
    }

    /**
     * Copies type, host and port unconditionally. Credentials are copied only when the
     * configuration reports an authorization.
     */
    private ProxyResource proxy(ProxyConfiguration proxy) {
        ProxyResource resource = new ProxyResource();
        resource.setType(proxy.getProxyType().toString());
        resource.setHostname(proxy.getIp());
        resource.setPort(proxy.getPort());

        // The authentication type starts as NONE and is overwritten only in the branch below, so
        // the resource always carries some type even without credentials.
        resource.setAuthenticationType(AuthorizationType.NONE.toString());

        if (proxy.hasAuthorization()) {
            resource.setAuthenticationType(proxy.getAuthorization().toString());
            resource.setUsername(proxy.getUser());
            resource.setPassword(proxy.getPassword());
        }

        return resource;
    }

    /**
     * Reads a post-installation setting by token. Only a 404 status maps to an empty Optional; for
     * any other status the body is cast to InstallationSettingResource and unpacked field by
     * field.
     */
    @Override
    public Optional<AvPostInstallationSetting> getPostInstallationSettingByToken(final ShardAwareId account,
            final String token) {
        final ByteString accountShardAwareBytes = account.toByteString();
        final ResponseEntity<?> response = installationSettingsController.get(accountShardAwareBytes, token);
        if (response.getStatusCode().value() == HttpStatus.NOT_FOUND.value()) {
            return Optional.empty();
        }
        final InstallationSettingResource responseBody = (InstallationSettingResource) response.getBody();
        final InstallationSettingConfigurationResource config = responseBody.getConfiguration();

        // Each optional configuration field becomes null when absent, so the builder gets null
        // rather than a default. Feature names are turned back into BCLicenseFeature values one by
        // one.
        final Collection<BCLicenseFeature> features = config.hasFeatures() ? config.getFeatures()
                .stream().map(BCLicenseFeature::fromName).collect(Collectors.toList()) : null;
        final Boolean legacy = config.hasLegacy() ? config.getLegacy() : null;
        // A product group id with no matching ProductEdition yields null, the same as an absent
        // product.
        final ProductEdition product = config.hasProduct() ?
                ProductEdition.fromProductGroupId(config.getProduct()).orElse(null) : null;
        // The stored setting id is a shard-aware web string; only its bare id is kept and the
        // shard context is dropped. addPostInstallationSetting rebuilds the context from the
        // account.
        final ByteString settingId = config.hasSettingId() ? ShardAwareId.fromString(config.getShardAwareSettingId())
                .getId() : null;
        final AvPostInstallationSetting result = AvPostInstallationSetting.newSetting()
                .features(features)
                .legacy(legacy)
                .product(product)
                .token(token)
                .setting(settingId)
                .get();
        return Optional.of(result);
    }

    /**
     * Reverse of the read above. The bare setting id is placed in the account's shard and rendered
     * as a web id, features become a set of names (duplicates collapse), the product becomes its
     * group id and the build type is mapped to the AVM enum. The result is stored under the
     * setting's token and a non-2xx response throws.
     */
    @Override
    public void addPostInstallationSetting(ShardAwareId account,
            AvPostInstallationSetting setting) {
        final String settingId = setting.settingId().map(id -> toShardAwareWebId(account, id)).orElse(null);
        final Boolean legacy = setting.isLegacy().orElse(null);
        final Integer product = setting.product().map(ProductEdition::getProductGroupId).orElse(null);
        final Collection<String> features = setting.features()
                .map(f -> f.stream().map(BCLicenseFeature::getName).collect(Collectors.toSet()))
                .orElse(null);

        // Left null when the setting has no build type, so bcBuildTypeToAvmBuildType turns it into
        // RELEASE.
        BuildType buildType = null;
        if (setting.getBuildType().isPresent()) {
            buildType = setting.getBuildType().get();
        }
        final InstallationSettingConfigurationResource configResource =
                new InstallationSettingConfigurationResource(settingId, legacy, product, features,
                        bcBuildTypeToAvmBuildType(buildType));

        final InstallationSettingResource settingResource = new InstallationSettingResource(setting.token(),
                configResource);

        final ResponseEntity<InstallationSettingResource> response =
                installationSettingsController.create(account.toByteString(), settingResource);
        assertResponse(response);
    }

    private AvBuildType bcBuildTypeToAvmBuildType(final BuildType buildType) {
        // a missing build type falls back to release
        if (buildType == null) {
            return AvBuildType.RELEASE;
        }
        // Only non-null values reach the switch. BETA is the only constant with its own case;
        // every other BuildType value falls to default and becomes RELEASE.
        switch (buildType) {
            case BETA:
                return AvBuildType.BETA;
            default:
                return AvBuildType.RELEASE;
        }
    }

    /**
     * Builds a web id for an object living in the same shard as the account. The bare id and the
     * account's shard context form a new ShardAwareId, whose bytes are then encoded as a web id. A
     * null id short-circuits to null, so callers may pass an absent setting id through.
     */
    private String toShardAwareWebId(final ShardAwareId shardAwareAccountId, final ByteString id) {
        if (id == null) {
            return null;
        }

        final ShardContext<?> ctx = shardAwareAccountId.getShardContext();
        final ShardAwareId newId = ShardAwareId.create(id, ctx);

        return IdUtil.byteStringIdAsWebId(newId.toByteString());
    }

    /**
     * Download without an account: the request is converted by toAvmInstallationPackageResource
     * and the result is built the same way as the account-bound variant. Any non-2xx response
     * throws.
     */
    @Override
    public AvInstallationFile getPublicInstallationPackageFile(ConfiguredAvInstallationRequest request) {
        final PublicInstallationPackageRequestResource avmRequest = toAvmInstallationPackageResource(request);
        final ResponseEntity<InstallationPackageResponse> responseEntity = publicInstallationPackageController
                .get(avmRequest);
        assertResponse(responseEntity);
        InstallationPackageResponse responseBody = responseEntity.getBody();
        return new AvInstallationFile(
                responseBody.getUrl(),
                request.getConfigurationType(),
                responseBody.getLicense(),
                responseBody.getConfig(),
                responseBody.getIniFile(),
                responseBody.getPublicKey());
    }

    /**
     * Static download: the request carries only platform, origin, brand, build type, installer
     * type and optional package type. The result holds just the URL, via the one-argument
     * AvInstallationFile constructor.
     */
    @Override
    public AvInstallationFile getPublicStaticInstallationPackageFile(ConfiguredAvInstallationRequest request) {
        final PublicInstallationPackageRequestResource avmRequest = toAvmStaticInstallationPackageResource(request);
        final ResponseEntity<InstallationPackageResponse> responseEntity = publicInstallationPackageController
                .getStatic(avmRequest);
        assertResponse(responseEntity);
        InstallationPackageResponse responseBody = responseEntity.getBody();
        return new AvInstallationFile(responseBody.getUrl());
    }

    /**
     * Points every given installation token at one setting in a single batch call. The setting id
     * is placed in the account's shard before encoding, so a null settingId is sent as a null web
     * id.
     */
    @Override
    public void updateSettingIdInPostInstallationSetting(final ShardAwareId account,
            final List<String> avmInstallationTokens, final ByteString settingId) {

        final String settingIdAsWebId = toShardAwareWebId(account, settingId);

        final InstallationSettingsBatchUpdateResource resource =
                new InstallationSettingsBatchUpdateResource(
                        avmInstallationTokens,
                        new InstallationSettingUpdateConfigurationResource(
                                settingIdAsWebId));

        installationSettingsController.batchUpdate(account.toByteString(), resource);
    }

    /**
     * Full public request: enums are copied with name(), and the token, origin, server host and
     * port, legacy flags and configuration type are copied directly. Features, package type,
     * public key and proxy are set only when present, so absent values are left unset rather than
     * being set to null.
     */
    private PublicInstallationPackageRequestResource toAvmInstallationPackageResource(
            ConfiguredAvInstallationRequest request) {
        PublicInstallationPackageRequestResource avmRequest = new PublicInstallationPackageRequestResource();
        avmRequest.setInstallationToken(request.installationId());
        avmRequest.setPlatform(request.platform().name());
        avmRequest.setOrigin(request.origin().getName());
        avmRequest.setRemoteAddress(request.serverHostName());
        avmRequest.setRemotePort(request.serverPort());
        avmRequest.setBrand(request.brand().name());
        avmRequest.setBuildType(request.buildType().name());
        avmRequest.setInstallerType(request.installerType().name());
        avmRequest.setLegacy(request.isLegacy());
        avmRequest.setConfiguration(request.getConfigurationType().name());
        avmRequest.setLegacyHexInstallationToken(request.isLegacyHexaInstallationId());

        // Only a non-empty feature set calls setFeatures; a null or empty set leaves the field
        // untouched.
        final Optional<String> featureString = toFeatureString(request.features());
        featureString.ifPresent(avmRequest::setFeatures);

        if (request.packageType().isPresent()) {
            avmRequest.setPackageType(request.packageType().get().name());
        }
        if (request.publicKey() != null) {
            // The public key bytes are sent as a standard Base64 string; for example, the three
            // bytes of "abc" would become "YWJj".
            String publicKeyString = Base64.encodeBase64String(request.publicKey().toByteArray());
            avmRequest.setPublicKey(publicKeyString);
        }
        final Optional<ProxyResource> proxyResource = proxyResource(request);
        proxyResource.ifPresent(avmRequest::setProxy);
        return avmRequest;
    }

    /**
     * Deliberately narrower than toAvmInstallationPackageResource: no token, remote address,
     * features, public key or proxy, matching the static endpoint's inputs.
     */
    private PublicInstallationPackageRequestResource toAvmStaticInstallationPackageResource(
            ConfiguredAvInstallationRequest request) {
        final PublicInstallationPackageRequestResource avmRequest = new PublicInstallationPackageRequestResource();
        avmRequest.setPlatform(request.platform().name());
        avmRequest.setOrigin(request.origin().getName());
        avmRequest.setBrand(request.brand().name());
        avmRequest.setBuildType(request.buildType().name());
        avmRequest.setInstallerType(request.installerType().name());
        if (request.packageType().isPresent()) {
            avmRequest.setPackageType(request.packageType().get().name());
        }
        return avmRequest;
    }

    /**
     * Joins feature names with commas in the set's iteration order, so two features named x and y
     * give "x,y" or "y,x". A null or empty set gives an empty Optional instead of an empty string.
     */
    private Optional<String> toFeatureString(Set<BCLicenseFeature> features) {
        if (features == null || features.isEmpty()) {
            return Optional.empty();
        }
        final String featureString = features.stream().map(BCLicenseFeature::getName)
                .collect(Collectors.joining(","));
        return Optional.of(featureString);
    }

    /**
     * Returns empty when the request has no proxy. Otherwise copies host, port and type, and
     * always sets the authentication type from the configuration.
     */
    private Optional<ProxyResource> proxyResource(ConfiguredAvInstallationRequest request) {
        if (!request.proxyConfiguration().isPresent()) {
            return Optional.empty();
        }
        final ProxyResource proxyResource = new ProxyResource();
        final ProxyConfiguration proxyConfiguration = request.proxyConfiguration().get();
        proxyResource.setHostname(proxyConfiguration.getIp());
        proxyResource.setPort(proxyConfiguration.getPort());
        proxyResource.setType(proxyConfiguration.getProxyType().name());
        proxyResource.setAuthenticationType(proxyConfiguration.getAuthorization().name());
        // Credentials are copied for every authorization type except NONE, so a NONE proxy never
        // sends a username or password.
        if (proxyConfiguration.getAuthorization() != AuthorizationType.NONE) {
            proxyResource.setUsername(proxyConfiguration.getUser());
            proxyResource.setPassword(proxyConfiguration.getPassword());
        }
        return Optional.of(proxyResource);
    }

    /**
     * Any 2xx status passes. Anything else throws a BusinessConsoleException built from the code
     * and its reason phrase; for example, a 404 gives the message ending "404: Not Found".
     */
    private void assertResponse(final ResponseEntity<?> entity) {
        if (entity.getStatusCode().is2xxSuccessful()) {
            return;
        }
        throw new BusinessConsoleException("In memory AVM responses with " +
                entity.getStatusCode().value() + ": " + entity.getStatusCode().getReasonPhrase());
    }


    @Override
    public void uninstallAv(final ShardAwareId account, final ByteString deviceId) {
        try {
            // The ByteString device id is rendered as a string and identified as an agent UUID.
            // Exceptions other than NotFoundException propagate to the caller.
            deviceController.deleteDevice(account.toByteString(), IdUtil.idAsString(deviceId), DeviceIdType.AGENT_UUID);
        } catch (NotFoundException e) {
            // a device missing in AVM is only logged
            LOGGER.warn("Device was not found in AVM! Device id [{}] accountKey [{}]", IdUtil.idAsString(deviceId), account.asString());
        }
    }


    /**
     * Always reports the gateway as active; nothing here checks whether the controllers are
     * reachable.
     */
    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Registers a new AVM account. Each metadata entry becomes one AccountMetadata key/value pair,
     * so an empty map sends an empty list. The registration's id and default setting id are
     * returned with this gateway's service type. register returns the body itself rather than a
     * ResponseEntity, so no status check applies.
     */
    @Override
    public ServiceAccount createAccount(String name, String region, String origin, String brand, Map<String,String> metadata) {

        List<AccountMetadata> metadataList = Lists.newArrayList();
        metadata.keySet().forEach( key -> metadataList.add(new AccountMetadata(key, metadata.get(key))));

        AccountRegistrationRequest request = new AccountRegistrationRequest(name, region, origin, brand, metadataList);

        var response = accountRegistrationController.register(request);
        return new ServiceAccount(response.getId(), serviceType(), response.getDefaultSettingId());
    }

    @Override
    public String createSetting(String accountKey, String name) {
        // The account key is a shard-aware string; the controller receives its byte form.
        final var account = ShardAwareId.fromString(accountKey);

        // The new setting starts with a null id and an empty list. The controller response's
        // SettingResource gives the id it assigned.
        final var settingResponse = settingsController
                .createSettings(account.toByteString(), new SettingResource(null, name, Collections.emptyList()), false);
        // The status check runs before the body is read, so the returned id comes only from a
        // successful response.
        assertResponse(settingResponse);
        final var settingsResource = settingResponse.getBody();

        return settingsResource.getId();
    }

    /**
     * Copies an existing policy under a new name through PolicyService, owned by the current
     * active company. The original id is parsed and only its bare id is used for the copy. The new
     * id gets the shard context of the current ShardExecutionContext, so this must run where such
     * a context is set.
     */
    @Override
    public String duplicateSetting(String accountKey, String name, String originalSettingId) {

        Company company = companyService.activeCompany();

        Policy policy = new Policy();
        policy.setName(name);
        policy.setCompanyId(company.getId());

        var originalShardAwareId = ShardAwareId.fromString(originalSettingId);

        var duplicate = policyService.duplicate(policy, originalShardAwareId.getId());

        ShardExecutionContext executionContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class);

        // The copy's bare id has no shard information of its own; combining it with the execution
        // context's shard makes the returned string usable by the other methods, which all parse
        // shard-aware ids.
        return  ShardAwareId.create(duplicate.getId(), executionContext.getShardContext()).toString();
    }

    @Override
    public void assignSetting(String settingId, ByteString device) {
        // A single device is wrapped in a one-element list so that both overloads send the same
        // DevicesResource shape.
        List<String> deviceIds = Collections.singletonList(IdUtil.idAsString(device));
        var devicesResource = new DevicesResource(DeviceIdType.AGENT_UUID, deviceIds);
        settingsController.assignSetting(ShardAwareId.fromString(settingId).toByteString(), devicesResource);
    }
    @Override
    public void assignSetting(String settingId, List<ByteString> devices) {
        // Every device id is converted to its string form and identified as an agent UUID; an
        // empty list sends an assignment with no devices.
        List<String> deviceIds = devices.stream().map(IdUtil::idAsString).collect(Collectors.toList());
        var devicesResource = new DevicesResource(DeviceIdType.AGENT_UUID, deviceIds);
        settingsController.assignSetting(ShardAwareId.fromString(settingId).toByteString(), devicesResource);
    }

    @Override
    public void deleteSetting(String settingId) {
        // The shard-aware setting id is parsed and sent as bytes; a non-2xx response throws.
        final var settingIdShardAware = ShardAwareId.fromString(settingId);
        final var responseEntity = settingsController.deleteSetting(settingIdShardAware.toByteString());
        assertResponse(responseEntity);
    }

    @Override
    public void closeAccount(String accountKey) {
        final var accountId = ShardAwareId.fromString(accountKey);
        // Parses the shard-aware account key and closes the account by its byte form.
        closeAccountController.close(accountId.toByteString());
    }

    @Override
    public void disable(String accountKey, ByteString deviceId) {
        setDeviceStatus(accountKey, deviceId, false);
    }

    @Override
    public void enable(String accountKey, ByteString deviceId) {
        setDeviceStatus(accountKey, deviceId, true);
    }

    /**
     * Maps the boolean to ENABLED or DISABLED and sends it as a device change. A device unknown to
     * AVM is logged in UUID form and otherwise ignored, so enabling or disabling a missing device
     * does not fail.
     */
    private void setDeviceStatus(String accountKey, ByteString deviceId, boolean enable) {
        try {
            deviceController.updateDevice(accountId(accountKey), IdUtil.idAsString(deviceId), new DeviceChangeResource(DeviceIdType.AGENT_UUID, enable ? DeviceChangeResource.Status.ENABLED : DeviceChangeResource.Status.DISABLED));
        } catch (NotFoundException e) {
            LOGGER.warn("The device id [{}] was not found in av management", IdUtil.idAsUuid(deviceId));
        }
    }

    @Override
    public void uninstall(ShardAwareId account, ByteString deviceId) {
        // Delegates to uninstallAv, so a missing device is only logged here as well.
        uninstallAv(account, deviceId);
    }

    @Override
    public void uninstall(ShardAwareId account, Collection<ByteString> devices) {
        // Devices are removed one at a time. A missing device is logged inside uninstallAv and the
        // loop continues, but any other exception stops the remaining removals.
        devices.forEach(deviceId -> uninstallAv(account, deviceId));
    }

    @Override
    public void configureInstaller(final String token,
            final ServiceInstallationConfiguration installationConfiguration) {
        // Only AV installation configurations are accepted; any other subtype gets an
        // IllegalArgumentException naming both classes.
        if (!(installationConfiguration instanceof AvInstallationConfiguration)) {
            throw new IllegalArgumentException(String
                    .format("AvManagement configuration can be only called with [%s], got [%s]",
                            AvInstallationConfiguration.class.getName(),
                            installationConfiguration.getClass().getName()));
        }
        final AvInstallationConfiguration avInstallationConfiguration = (AvInstallationConfiguration) installationConfiguration;
        final ShardAwareId settingId = avInstallationConfiguration.getSettingId();
        // Only the bare setting id is stored. addPostInstallationSetting re-attaches the shard
        // context of the service account parsed below.
        final AvPostInstallationSetting avSettings = toAvPostInstallationSetting(token, settingId.getId(),
                avInstallationConfiguration);
        addPostInstallationSetting(ShardAwareId.fromString(installationConfiguration.getServiceAccountKey()),
                avSettings);
    }

    @Override
    public void updateSettingIdInPostInstallationSetting(
            final BatchUpdateInstallationResource batchUpdateInstallationResource) {
        // Here the account key is a web id decoded straight to bytes, unlike the other overload,
        // which starts from a ShardAwareId. The setting id is forwarded as the string received,
        // with no shard conversion.
        final ByteString serviceAccountKey = IdUtil
                .webIdAsByteStringId(batchUpdateInstallationResource.getAccountKey());
        final String settingsId = batchUpdateInstallationResource.getSettingId();
        final List<String> installationTokens = batchUpdateInstallationResource.getInstallationTokens();

        final InstallationSettingsBatchUpdateResource installationSettingsBatchUpdateResource =
                new InstallationSettingsBatchUpdateResource(installationTokens,
                        new InstallationSettingUpdateConfigurationResource(settingsId));

        installationSettingsController.batchUpdate(serviceAccountKey, installationSettingsBatchUpdateResource);
    }

    @Override
    public String getServiceUrl() {
        // Returns the configured endpoint URL from the AVM settings.
        return avmSettings.getEndpointUrl();
    }

    /**
     * Builds the setting stored by configureInstaller from token, bare setting id, legacy flag and
     * build type. The product is set only when the configuration has one. No features are passed,
     * so the stored setting carries none from this path.
     */
    private AvPostInstallationSetting toAvPostInstallationSetting(final String token, final ByteString settingsId,
            final AvInstallationConfiguration avInstallationConfiguration) {
        final AvPostInstallationSetting.Builder builder = AvPostInstallationSetting.newSetting()
                .token(token)
                .setting(settingsId)
                .legacy(avInstallationConfiguration.isLegacy())
                .buildType(avInstallationConfiguration.getBuildType());
        avInstallationConfiguration.getProduct().ifPresent(builder::product);
        return builder.get();
    }

    @Override
    public EndpointService serviceType() {
        // Also used as the service type of accounts created by createAccount.
        return EndpointService.AV;
    }

    /**
     * Lists the device's components as console models, keeping each one's name and installed,
     * installable and enabled flags, together with the device's override flag. A device unknown to
     * AVM yields override false and an empty list instead of an exception.
     */
    @Override
    public AvComponents getAvComponents(final String accountKey, final ByteString deviceId) {
        try {
            List<AvComponent> avComponents = new ArrayList<>();
            DeviceComponents deviceComponentsFromController = deviceController
                    .getComponents(accountId(accountKey), IdUtil.idAsString(deviceId), DeviceIdType.AGENT_UUID)
                    .getBody();
            for (Component component : deviceComponentsFromController.getComponents()) {
                avComponents.add(new AvComponent(
                        component.getName(),
                        component.isInstalled(),
                        component.isInstallable(),
                        component.isEnabled()));
            }
            return new AvComponents(
                    deviceComponentsFromController.isOverrideStatus(),
                    avComponents);
        } catch (NotFoundException e) {
            LOGGER.warn("Device was not found in AVM! Device id [{}] accountKey [{}]", IdUtil.idAsString(deviceId), accountKey);
            return new AvComponents(false, new ArrayList<>());
        }
    }

    @Override
    public void updateOverridePolicyComponents(final String accountKey, final ByteString deviceId, boolean overridePolicyComponents) {
        try {
            // The current components are read only so that the device id and id type AVM reports
            // can be echoed back in the update.
            DeviceComponents deviceComponentsFromController = deviceController
                    .getComponents(accountId(accountKey), IdUtil.idAsString(deviceId), DeviceIdType.AGENT_UUID)
                    .getBody();

            // The update carries the new override flag and an empty component list.
            DeviceComponents updateStatus = new DeviceComponents(
                    deviceComponentsFromController.getDeviceId(),
                    deviceComponentsFromController.getDeviceIdType(),
                    overridePolicyComponents,
                    Collections.emptyList());

            deviceController.updateComponents(
                    accountId(accountKey),
                    IdUtil.idAsString(deviceId),
                    updateStatus
            );
        } catch (NotFoundException e) {
            LOGGER.warn("Device was not found in AVM! Device id [{}] accountKey [{}]", IdUtil.idAsString(deviceId), accountKey);
        }
    }

    /**
     * Reads the device's components and sends back only those named in one of the two lists, with
     * installed set to false for uninstall and true for install. The other flags and the override
     * status are kept. Names are compared exactly with the feature names.
     */
    @Override
    public void updateDeviceFeatures(final String accountKey, final ByteString deviceId, List<BCLicenseFeature> featuresToInstall, List<BCLicenseFeature> featuresToUninstall) {
        try {
            DeviceComponents deviceComponentsFromController = deviceController
                    .getComponents(accountId(accountKey), IdUtil.idAsString(deviceId), DeviceIdType.AGENT_UUID)
                    .getBody();

            List<Component> newComponents = new ArrayList<>();

            // Example: components a, b, c with install [b] and uninstall [c] send b installed and
            // c uninstalled, while a is omitted. The order follows the device's component order,
            // not the order of the lists.
            for (Component originalComponent : deviceComponentsFromController.getComponents()) {
                if (featuresToUninstall.stream().anyMatch(feature -> feature.getName().equals(originalComponent.getName()))) {
                    Component component = new Component(
                            originalComponent.getName(),
                            false,
                            originalComponent.isInstallable(),
                            originalComponent.isEnabled()
                    );
                    newComponents.add(component);
                }

                if (featuresToInstall.stream().anyMatch(feature -> feature.getName().equals(originalComponent.getName()))) {
                    Component component = new Component(
                            originalComponent.getName(),
                            true,
                            originalComponent.isInstallable(),
                            originalComponent.isEnabled()
                    );
                    newComponents.add(component);
                }
            }

            DeviceComponents updateStatus = new DeviceComponents(
                    deviceComponentsFromController.getDeviceId(),
                    deviceComponentsFromController.getDeviceIdType(),
                    deviceComponentsFromController.isOverrideStatus(),
                    newComponents);

            deviceController.updateComponents(
                    accountId(accountKey),
                    IdUtil.idAsString(deviceId),
                    updateStatus
            );
        } catch (NotFoundException e) {
            LOGGER.warn("Device was not found in AVM! Device id [{}] accountKey [{}]", IdUtil.idAsString(deviceId), accountKey);
        }
    }

    /**
     * Controllers take account ids as the byte form of the shard-aware key, so every
     * account-scoped call goes through this conversion.
     */
    private ByteString accountId(String accountKey) {
        return ShardAwareId.fromString(accountKey).toByteString();
    }

    /**
     * Pages through the device's virus chest. The active company is read first and stamped on
     * every item, and each item's sharded web id is reduced to its simple id. Both timestamps are
     * converted from ISO date-time text to epoch milliseconds. A device unknown to AVM gives an
     * empty list with all three totals at zero.
     */
    @Override
    public AvVirusChestConstrainedResult getVirusChest(String accountKey, ByteString deviceId, String fileName, List<String> sort, Integer limit, Integer page) {
        try {
            Company company = companyService.activeCompany();
            VirusChestResponse response = virusChestController
                    .getVirusChest(accountId(accountKey), IdUtil.idAsString(deviceId), DeviceIdType.AGENT_UUID, fileName, sort, limit, page)
                    .getBody();

            List<AvVirusChest> virusChestList = response.getItems()
                    .stream()
                    .map(virusChestResource ->
                            AvVirusChest.builder()
                                    .withId(extractSimpleIdFromShardedWebId(virusChestResource.getId()))
                                    .withCompanyId(company.getId())
                                    .withDeviceId(deviceId)
                                    .withFileName(virusChestResource.getFileName())
                                    .withLocation(virusChestResource.getLocation())
                                    .withVirusName(virusChestResource.getVirusName())
                                    .withAddedTime(Instant
                                            .from(DateTimeFormatter.ISO_DATE_TIME.parse(virusChestResource.getAddedTime()))
                                            .toEpochMilli())
                                    .withStatus(AvVirusChestStatus.fromAvmVirusChestStatus(virusChestResource.getStatus()))
                                    .withStatusChangedTime(Instant
                                            .from(DateTimeFormatter.ISO_DATE_TIME.parse(virusChestResource.getStatusChangedTime()))
                                            .toEpochMilli())
                                    .build())
                    .collect(Collectors.toList());

            // The three totals are copied unchanged from the response in the order available
            // total, count, real total; only the items are converted.
            return new AvVirusChestConstrainedResult(
                    virusChestList,
                    response.getAvailableTotal(),
                    response.getCount(),
                    response.getRealTotal());

        } catch (NotFoundException e) {
            LOGGER.warn("Device was not found in AVM! Device id [{}] accountKey [{}]", IdUtil.idAsString(deviceId), accountKey);
            return new AvVirusChestConstrainedResult(new ArrayList<>(), 0, 0, 0);
        }
    }

    /**
     * Deletes and then restores virus-chest items; either step is skipped when its list is empty.
     * Ids are sent as shard-aware web ids. Both steps share one try, so a NotFoundException from
     * the delete also skips the restore, and the whole call is then only logged.
     */
    @Override
    public void solveVirusChest(String accountKey, ByteString deviceId, List<ByteString> toDelete, List<ByteString> toRestore) {
        try {
            if (!toDelete.isEmpty()) {
                List<String> toDeleteStringIds = toDelete
                        .stream()
                        .map(BasicConverter::convertToShardAwareWebId)
                        .collect(Collectors.toList());

                VirusChestOperationRequest deleteRequest = new VirusChestOperationRequest(DeviceIdType.AGENT_UUID, toDeleteStringIds);

                virusChestController.deleteVirusChest(accountId(accountKey), IdUtil.idAsString(deviceId), deleteRequest);
            }
            if (!toRestore.isEmpty()) {
                List<String> toRestoreStringIds = toRestore
                        .stream()
                        .map(BasicConverter::convertToShardAwareWebId)
                        .collect(Collectors.toList());

                VirusChestOperationRequest restoreRequest = new VirusChestOperationRequest(DeviceIdType.AGENT_UUID, toRestoreStringIds);
                virusChestController.restoreVirusChest(accountId(accountKey), IdUtil.idAsString(deviceId), restoreRequest);
            }
        } catch (NotFoundException e) {
            LOGGER.warn("Device was not found in AVM! Device id [{}] accountKey [{}]", IdUtil.idAsString(deviceId), accountKey);
        }
    }

    /**
     * Pages through the device's infected-item log. ModelMapper copies each resource to
     * AvInfectedItem by matching property names, and a new mapper is created on every call. A
     * device unknown to AVM gives an empty result with zero totals.
     */
    @Override
    public ConstrainedQueryResult<AvInfectedItem> getDeviceLog(String accountKey, ByteString deviceId, List<String> sort, Integer limit, Integer page) {
        try {
            DeviceInfectedItemResponse response = deviceInfectedItemController
                    .getInfectedItems(accountId(accountKey), IdUtil.idAsString(deviceId), DeviceIdType.AGENT_UUID, sort, limit, page)
                    .getBody();

            ModelMapper modelMapper = new ModelMapper();

            List<AvInfectedItem> avInfectedItems = response.getItems()
                    .stream()
                    .map(deviceLogResource -> modelMapper.map(deviceLogResource, AvInfectedItem.class))
                    .collect(Collectors.toList());

            return new ConstrainedQueryResult<>(avInfectedItems, response.getAvailableTotal(), response.getCount());

        } catch (NotFoundException e) {
            LOGGER.warn("Device was not found in AVM! Device id [{}] accountKey [{}]", IdUtil.idAsString(deviceId), accountKey);
            return new ConstrainedQueryResult<>(new ArrayList<>(), 0, 0);
        }
    }

    /**
     * Returns the features the device's policy marks as installable for its platform. The device
     * policy id is first translated to the legacy id that the managed settings query expects, and
     * the device platform is converted to a station platform.
     */
    @Override
    public Set<BCLicenseFeature> getFeaturesEnabledToInstall(ByteString devicePolicyId, DevicePlatform devicePlatform) {
        final ByteString legacyPolicyId = temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(devicePolicyId);
        final Collection<FeatureInstalability> featuresConfig = managedSettings.query()
                .featuresInstallability(legacyPolicyId, StationPlatform.fromDevicePlatform(devicePlatform));
        return featuresConfig.stream().filter(FeatureInstalability::isInstalability)
                .map(FeatureInstalability::getFeature).collect(Collectors.toSet());
    }

    @Override
    public Optional<ProxyConfiguration> getProxySettings(final ByteString devicePolicyId, final DevicePlatform devicePlatform) {
        // A device without a policy id yields no proxy before any lookup; the legacy translation
        // is never called with null here.
        if (devicePolicyId == null) {
            return Optional.empty();
        }

        ByteString legacyPolicyId = temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(devicePolicyId);
        StationPlatform platform = StationPlatform.fromDevicePlatform(devicePlatform);
        return managedSettings.query().getProxySettings(legacyPolicyId, platform);
    }

    @Override
    public PasswordProtectionSetting getPasswordProtectionSettings(final ByteString devicePolicyId, final DevicePlatform devicePlatform) {
        // Same translation as the proxy lookup, but with no null guard on the policy id.
        ByteString legacyPolicyId = temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(devicePolicyId);
        StationPlatform platform = StationPlatform.fromDevicePlatform(devicePlatform);
        return managedSettings.query().getPasswordProtectionSettings(legacyPolicyId, platform);
    }

    /**
     * Reads shield states and converts them with ShieldStatusesConverter. A device unknown to AVM
     * gives an AvShieldStatuses built with all builder defaults.
     */
    @Override
    public AvShieldStatuses getShieldStatuses(String accountKey, ByteString deviceId) {
        try {
            ShieldsStatusesResource result = deviceController
                    .getShields(accountId(accountKey), IdUtil.idAsString(deviceId), DeviceIdType.AGENT_UUID)
                    .getBody();

            return ShieldStatusesConverter.toAvShieldStatuses(result);

        } catch (NotFoundException e) {
            LOGGER.warn("Device was not found in AVM! Device id [{}] accountKey [{}]", IdUtil.idAsString(deviceId), accountKey);
            return AvShieldStatuses
                    .builder()
                    .build();
        }
    }

    /**
     * Reads the device status and converts it with AvStatusConverter. A device unknown to AVM
     * gives an AvStatus with builder defaults.
     */
    @Override
    public AvStatus getAvStatus(String accountKey, ByteString deviceId) {
        try {
            DeviceStatusResource result = deviceController
                    .getStatus(accountId(accountKey), IdUtil.idAsString(deviceId), DeviceIdType.AGENT_UUID)
                    .getBody();

            return AvStatusConverter.toAvStatus(result);

        } catch (NotFoundException e) {
            LOGGER.warn("Device was not found in AVM! Device id [{}] accountKey [{}]", IdUtil.idAsString(deviceId), accountKey);
            return AvStatus
                    .builder()
                    .build();
        }
    }

    /**
     * Account-level, not device-level: reports the obsolete-version status for the whole account.
     * An account unknown to AVM gives an AvObsoleteStatus with builder defaults.
     */
    @Override
    public AvObsoleteStatus getAvObsoleteStatus(String accountKey) {
        try {
            ObsoleteStatusResource result = versionsController
                    .getObsoleteStatus(accountId(accountKey))
                    .getBody();

            return AvObsoleteStatusConverter.toAvObsoleteStatus(result);

        } catch (NotFoundException e) {
            LOGGER.warn("Account was not found in AVM! AccountKey [{}]", accountKey);
            return AvObsoleteStatus
                    .builder()
                    .build();
        }
    }

    /**
     * Reads the device's auto-update setting. A device unknown to AVM gives an AvAutoUpdateSetting
     * with builder defaults.
     */
    @Override
    public AvAutoUpdateSetting getAvAutoUpdateSetting(String accountKey, ByteString deviceId) {
        try {
            AutoUpdateSettingResource result = deviceController
                    .getAutoUpdateSetting(accountId(accountKey), IdUtil.idAsString(deviceId), DeviceIdType.AGENT_UUID)
                    .getBody();

            return AvAutoUpdateSettingConverter.toAvAutoUpdateSetting(result);

        } catch (NotFoundException e) {
            LOGGER.warn("Device was not found in AVM! Device id [{}] accountKey [{}]", IdUtil.idAsString(deviceId), accountKey);
            return AvAutoUpdateSetting
                    .builder()
                    .build();
        }
    }

    /**
     * Reacts to edition changes published on the event bus. Events for services other than AV are
     * ignored. Each edition listed in the switch maps to the ProductCode constant of the same
     * name, which is turned on for the event's device. Any other edition returns without calling
     * the assignment service.
     */
    @Subscribe
    public void handleEditionChange(DeviceServiceEditionChangedEvent editionChangedEvent) {
        if (editionChangedEvent.getEndpointService() != EndpointService.AV) {
            return;
        }

        ProductCode productCode = null;
        switch (editionChangedEvent.getNewEdition()) {
            case EDITION_1:
                productCode = ProductCode.EDITION_1;
                break;
            case EDITION_2:
                productCode = ProductCode.EDITION_2;
                break;
            case EDITION_3:
                productCode = ProductCode.EDITION_3;
                break;
            case AVG_1:
                productCode = ProductCode.AVG_1;
                break;
            case AVG_2:
                productCode = ProductCode.AVG_2;
                break;
            case AVG_3:
                productCode = ProductCode.AVG_3;
                break;
            case AVG_4:
                productCode = ProductCode.AVG_4;
                break;
            default:
                return;
        }

        // Reached only through a matched case, so productCode is never null here.
        avmProductAssignmentService.turnOnProduct(editionChangedEvent.getDeviceId(), productCode);
    }

    /**
     * Sends the mirror exclusion for the device. A non-2xx response throws a
     * BusinessConsoleException whose message includes the device id's ByteString text. A device
     * unknown to AVM is only logged.
     */
    @Override
    public void solveMirrorExclusion(String accountKey, ByteString deviceId, MirrorExclusion mirrorExclusion) {
        try {
            ResponseEntity<Void> responseEntity  = temporaryDeviceController.solveMirrorExclusion(accountId(accountKey),
                    IdUtil.idAsString(deviceId), DeviceIdType.AGENT_UUID, mirrorExclusion);
            if (!responseEntity.getStatusCode().is2xxSuccessful()) {
                throw new BusinessConsoleException("In memory AVM responds with " +
                        responseEntity.getStatusCode().value() + ": " + responseEntity.getStatusCode().getReasonPhrase() + " for deviceId: " + deviceId);
            }
        } catch (NotFoundException notFoundException) {
            LOGGER.warn("Device was not found in AVM! Device id [{}] accountKey [{}]", IdUtil.idAsString(deviceId), accountKey);
        }
    }

    /**
     * Reads the device's mirror exclusion. Both a non-2xx response (logged as an error) and a
     * device unknown to AVM (logged as a warning) return null, so callers must handle null and
     * cannot tell the two cases apart.
     */
    @Override
    public MirrorExclusion getMirrorExclusion(String accountKey, ByteString deviceId) {
        try {
            ResponseEntity<MirrorExclusion> responseEntity  = temporaryDeviceController
                    .getMirrorExclusion(accountId(accountKey), IdUtil.idAsString(deviceId), DeviceIdType.AGENT_UUID);
            if (!responseEntity.getStatusCode().is2xxSuccessful()) {
                LOGGER.error("In memory AVM responds with {} : {} for deviceId: {}",
                        responseEntity.getStatusCode().value(), responseEntity.getStatusCode().getReasonPhrase(), deviceId);
                return null;
            }

            return responseEntity.getBody();
        } catch (NotFoundException notFoundException) {
            LOGGER.warn("Device was not found in AVM! Device id [{}] accountKey [{}]", IdUtil.idAsString(deviceId), accountKey);
            return null;
        }
    }
}
