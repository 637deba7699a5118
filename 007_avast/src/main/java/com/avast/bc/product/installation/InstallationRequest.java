/*
 * Carries a validated request to build an installer for a company: platform, brand, build, package
 * and installer type, addons, proxy, license features, target setting and group, the services to
 * install and the products, plus who asked and from where. Instances come only through
 * InstallationRequestBuilder, since the constructor is package-private, and all fields are final.
 * Optional inputs are returned wrapped in Optional, while collections are returned as the same
 * instances passed in.
 */
package com.avast.bc.product.installation;

import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public class InstallationRequest {

    private final DevicePlatform productPlatform;
    private final BuildType buildType;
    private final String buildTag;
    private final Brand brand;
    private final PackageType packageType;
    private final InstallerType installationType;
    private final ByteString companyId;
    private final Collection<AdditionalInstallerProduct> addons;
    private final ProxyConfiguration proxyConfig;
    private final Set<BCLicenseFeature> features;
    private final ConfigurationType configurationType;
    private final ByteString settingId;
    private final ByteString groupId;
    private final boolean competitiveUninstall;
    private final UUID userId;
    private final String remoteAddress;
    private final String correlationId;
    private final List<ServiceInstallationRequest> services;
    private final List<ProductEdition> products;

    /**
     * Fails unless services is non-empty and the company id, platform, build type, brand,
     * installer type and configuration type are non-null. Setting, group, proxy, package type,
     * addons, tag, features, products, user, address and correlation id are not checked.
     */
    InstallationRequest(List<ServiceInstallationRequest> services, DevicePlatform productPlatform, BuildType buildType, String buildTag,
            Brand brand, InstallerType installationType, ByteString companyId, Collection<AdditionalInstallerProduct> addons,
            ProxyConfiguration proxyConfig, PackageType packageType, Set<BCLicenseFeature> features,
            ConfigurationType configurationType, ByteString settingId, ByteString groupId, boolean competitiveUninstall, UUID userId,
            String remoteAddress, String correlationId, List<ProductEdition> products) {
        this.remoteAddress = remoteAddress;
        this.correlationId = correlationId;
        ArgumentAssertion.mustNotBeNullOrEmpty(services, "services");
        ArgumentAssertion.mustNotBeNull(companyId, "Company Id");
        ArgumentAssertion.mustNotBeNull(productPlatform, "productPlatform");
        ArgumentAssertion.mustNotBeNull(buildType, "buildType");
        ArgumentAssertion.mustNotBeNull(brand, "brand");
        ArgumentAssertion.mustNotBeNull(installationType, "installationType");
        ArgumentAssertion.mustNotBeNull(configurationType, "configurationType");
        
        this.services = services;
        this.products = products;
        this.productPlatform = productPlatform;
        this.buildType = buildType;
        this.buildTag = buildTag;
        this.brand = brand;
        this.installationType = installationType;
        this.companyId = companyId;
        this.addons = addons;
        this.proxyConfig = proxyConfig;
        this.packageType = packageType;
        this.features = features;
        this.configurationType = configurationType;
        this.settingId = settingId;
        this.groupId = groupId;
        this.competitiveUninstall = competitiveUninstall;
        this.userId = userId;
    }

    /**
     * Same as InstallationRequestBuilder.forCompany, so a null or empty company id is rejected
     * there, before this constructor's own check.
     */
    public static InstallationRequestBuilder newBuilderWithCompany(ByteString companyId) {
        return InstallationRequestBuilder.forCompany(companyId);
    }

    public DevicePlatform platform() {
        return productPlatform;
    }

    public BuildType buildType() {
        return buildType;
    }

    public String buildTag() {
        return buildTag;
    }

    public Brand brand() {
        return brand;
    }

    public InstallerType installationType() {
        return installationType;
    }

    public ByteString companyId() {
        return companyId;
    }

    public Collection<AdditionalInstallerProduct> addons() {
        return addons;
    }

    /**
     * Empty when the builder had no proxy.
     */
    public Optional<ProxyConfiguration> proxy() {
        return Optional.ofNullable(proxyConfig);
    }

    /**
     * ConfiguredAgentInstallationRequest turns an empty value here into EXE.
     */
    public Optional<PackageType> packageType() {
        return Optional.ofNullable(packageType);
    }

    /**
     * Null-safe: a null set and an empty set both count as no features, while features() itself
     * can return null.
     */
    public boolean hasFeatures() {
        return features != null && !features.isEmpty();
    }

    public Set<BCLicenseFeature> features() {
        return features;
    }

    public ConfigurationType configurationType() {
        return configurationType;
    }

    /**
     * Empty when no setting id was given to the builder.
     */
    public Optional<ByteString> settingId() {
        return Optional.ofNullable(settingId);
    }

    public Optional<ByteString> groupId() {
        return Optional.ofNullable(groupId);
    }
    public boolean isCompetitiveUninstall() {
        return competitiveUninstall;
    }

    /**
     * Comes from the builder's requestedBy call; null when that was never called.
     */
    public UUID getUserId() {
        return userId;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public List<ServiceInstallationRequest> getServices() { return this.services; }

    /**
     * Matches by service type only. If several requests share a type, findAny may return any of
     * them, and an absent type gives an empty Optional.
     */
    public Optional<ServiceInstallationRequest> getService(EndpointService serviceType) {
        return this.services.stream()
                .filter(s -> s.getService() == serviceType)
                .findAny();
    }

    /**
     * Not validated, so this list can be empty even when services are present.
     */
    public List<ProductEdition> getProducts() { return this.products; }
}
