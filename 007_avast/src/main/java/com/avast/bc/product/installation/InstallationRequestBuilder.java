/*
 * Collects installation request settings through chained setters, each returning the same builder,
 * and turns them into an InstallationRequest with build. Brand, build type and configuration type
 * start at AVAST, RELEASE and EMBEDDED, and addons, features, services and products start empty.
 * Platform and installer type have no default and must be set, and at least one service must be
 * added, or the InstallationRequest constructor rejects the result. Collections are handed over as
 * the builder's own instances, so the request shares them.
 */
package com.avast.bc.product.installation;

import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InstallationRequestBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstallationRequestBuilder.class);

    private DevicePlatform productPlatform;
    private Brand brand = Brand.AVAST;
    private PackageType packageType;
    private InstallerType installationType;
    private ByteString companyId;
    private BuildType buildType = BuildType.RELEASE;
    private String buildTag;
    /**
     * An EnumSet, so adding an addon twice keeps one copy, and iteration follows enum declaration
     * order.
     */
    private Collection<AdditionalInstallerProduct> addons = EnumSet.noneOf(AdditionalInstallerProduct.class);
    private ProxyConfiguration proxyConfiguration;
    private Set<BCLicenseFeature> features = new HashSet<>();
    private ConfigurationType configurationType = ConfigurationType.EMBEDDED;
    private ByteString settingId;
    private ByteString groupId;
    private boolean competitiveUninstall;
    private UUID userId;
    private String remoteAddress;
    private String correlationId;
    private List<ServiceInstallationRequest> services = new ArrayList<>();
    private List<ProductEdition> products = new ArrayList<>();

    /**
     * The only entry point that checks the company id: null or an empty byte string throws
     * IllegalArgumentException, while byCompany accepts any value afterwards.
     */
    public static InstallationRequestBuilder forCompany(ByteString companyId) {
        if (companyId == null || companyId.isEmpty()) {
            throw new IllegalArgumentException("Company id must not be null or empty.");
        }
        InstallationRequestBuilder request = new InstallationRequestBuilder();
        request.byCompany(companyId);
        return request;
    }

    public InstallationRequestBuilder onPlatform(DevicePlatform platform) {
        this.productPlatform = platform;
        return this;
    }

    /**
     * A null build type keeps the current value, RELEASE unless set earlier, and logs at info
     * level instead of failing.
     */
    public InstallationRequestBuilder ofEdition(BuildType buildType) {
        if (buildType != null) {
            this.buildType = buildType;
        } else {
            LOGGER.info("BuildType is not set, because it was null. Default value will be used.");
        }
        return this;
    }

    public InstallationRequestBuilder buildTag(String buildTag) {
        this.buildTag = buildTag;
        return this;
    }

    /**
     * Unlike ofEdition, accepts null, which replaces the AVAST default and is then rejected by the
     * constructor's brand check when build runs.
     */
    public InstallationRequestBuilder brandedAs(Brand brand) {
        this.brand = brand;
        return this;
    }

    public InstallationRequestBuilder onPackageType(PackageType packageType) {
        this.packageType = packageType;
        return this;
    }

    public InstallationRequestBuilder ofType(InstallerType type) {
        this.installationType = type;
        return this;
    }

    public InstallationRequestBuilder proxy(ProxyConfiguration proxy) {
        this.proxyConfiguration = proxy;
        return this;
    }

    /**
     * Lets callers read the proxy back before build; empty while none is set.
     */
    public Optional<ProxyConfiguration> proxy() {
        return Optional.ofNullable(proxyConfiguration);
    }

    public InstallationRequestBuilder byCompany(ByteString company) {
        this.companyId = company;
        return this;
    }

    /**
     * Adds to the existing set instead of replacing it. A null array or a null element throws
     * NullPointerException, because EnumSet does not hold nulls.
     */
    public InstallationRequestBuilder withAddons(AdditionalInstallerProduct[] addons) {
        this.addons.addAll(Arrays.asList(addons));
        return this;
    }

    public InstallationRequestBuilder withAddons(Collection<AdditionalInstallerProduct> addons) {
        this.addons.addAll(addons);
        return this;
    }

    public InstallationRequestBuilder withAddon(AdditionalInstallerProduct addon) {
        this.addons.add(addon);
        return this;
    }

    /**
     * Appends without checking for duplicates, so the same service type may be listed twice, which
     * getService then resolves with findAny.
     */
    public InstallationRequestBuilder withService(ServiceInstallationRequest service) {
        this.services.add(service);
        return this;
    }

    public InstallationRequestBuilder withServices(Collection<ServiceInstallationRequest> services) {
        this.services.addAll(services);
        return this;
    }

    public InstallationRequestBuilder withProduct(ProductEdition product) {
        this.products.add(product);
        return this;
    }

    public InstallationRequestBuilder withProducts(Collection<ProductEdition> products) {
        this.products.addAll(products);
        return this;
    }

    /**
     * Replaces, rather than merges, any features set before, copying the input into a new HashSet;
     * a null collection throws NullPointerException.
     */
    public InstallationRequestBuilder forInstalledFeatures(Collection<BCLicenseFeature> features) {
        this.features = new HashSet<>(features);
        return this;
    }

    public InstallationRequestBuilder configurationType(ConfigurationType configurationType) {
        this.configurationType = configurationType;
        return this;
    }

    public InstallationRequestBuilder withSettingId(ByteString settingId) {
        this.settingId = settingId;
        return this;
    }

    public InstallationRequestBuilder withGroupId(ByteString groupId) {
        this.groupId = groupId;
        return this;
    }

    public InstallationRequestBuilder withCompetitiveUninstall(boolean competitiveUninstall) {
        this.competitiveUninstall = competitiveUninstall;
        return this;
    }

    public InstallationRequestBuilder requestedBy(UUID userId) {
        this.userId = userId;
        return this;
    }

    public InstallationRequestBuilder remoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
        return this;
    }

    public InstallationRequestBuilder correlationId(String correlationId) {
        this.correlationId = correlationId;
        return this;
    }

    /**
     * Returns the live set, so changes made through it reach the built request.
     */
    public Collection<AdditionalInstallerProduct> addons() {
        return addons;
    }

    /**
     * The MSI check calls equals on the constant, so an unset package type simply skips it. For
     * example, onPackageType(MSI) with no addons yields a request whose addons hold only
     * SILENT_INSTALLATION.
     */
    public InstallationRequest build() {
        // MSI packages always install silently
        if (PackageType.MSI.equals(this.packageType)) {
            if (!this.addons.contains(AdditionalInstallerProduct.SILENT_INSTALLATION)) {
                this.addons.add(AdditionalInstallerProduct.SILENT_INSTALLATION);
            }
        }

        // Leaves validation to the InstallationRequest constructor; nothing is checked here apart
        // from the MSI rule.
        return new InstallationRequest(services, productPlatform, buildType, buildTag, brand, installationType, companyId, addons,
                proxyConfiguration, packageType, features, configurationType, settingId, groupId, competitiveUninstall, userId,
                remoteAddress, correlationId, products);
    }
}
