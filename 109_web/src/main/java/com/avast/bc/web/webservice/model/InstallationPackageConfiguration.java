/*
 * Holds the settings of an installer package in its JSON form and turns them into an
 * InstallationRequest. An object arrives either through the Jackson constructor, which is checked
 * by the NotNull and Valid constraints, or through from, which copies a
 * ConfiguredAgentInstallationRequest together with company and post-installation settings.
 * asInstallationRequest then feeds the fields into an InstallationRequestBuilder and adds
 * per-service requests depending on which company services are enabled. The proxy is kept here as
 * a Proxy and converted to or from ProxyConfiguration at each of those two steps.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.avm.model.AvPostInstallationSetting;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.company.model.Company;
import com.avast.bc.installation.model.PostInstallationSetting;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.ProductEndpointServiceMapper;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.AvInstallationRequest;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.product.installation.InstallationRequestBuilder;
import com.avast.bc.product.installation.PatchInstallationRequest;
import com.avast.bc.product.installation.VpnInstallationRequest;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.bc.common.validation.annotation.Validable;
import com.avast.dm.model.EndpointService;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import one.util.streamex.StreamEx;

import org.apache.commons.codec.binary.Hex;

@Validable
public class InstallationPackageConfiguration {

    @JsonProperty("installationId")
    protected ByteString installationId;
    @JsonProperty("companyName")
    protected String companyName;

    @NotNull
    @JsonProperty("installerType")
    protected InstallerType installerType;
    /**
     * The field is written as installationEdition, while the constructor reads the value from
     * buildType. asInstallationRequest treats null here as RELEASE.
     */
    @JsonProperty("installationEdition")
    protected BuildType buildType;
    @JsonProperty("buildTag")
    protected String buildTag;
    @JsonProperty("packageType")
    protected PackageType packageType;
    @NotNull
    @JsonProperty("productPlatform")
    protected DevicePlatform productPlatform;
    /**
     * Must be non-null but may be empty. asInstallationRequest wraps it with Arrays.asList, which
     * is a fixed-size view of this same array.
     */
    @NotNull
    @JsonProperty("additionalInstallerProducts")
    protected AdditionalInstallerProduct[] additionalInstallerProducts;
    /**
     * Valid cascades bean validation into the proxy's own constraints; null means no proxy.
     */
    @Valid
    @JsonProperty("proxyConfig")
    protected Proxy proxyConfig;
    /**
     * asInstallationRequest never reads this field; it passes the caller's devicePolicyId as the
     * setting id instead.
     */
    @JsonProperty("settingId")
    protected ByteString settingId;

    @JsonProperty("groupId")
    protected ByteString groupId;

    @JsonProperty("origin")
    protected String origin;
    /**
     * Stored only as a name string. asInstallationRequest brands the request with its Brand
     * argument and ignores this field.
     */
    @JsonProperty("brand")
    protected String brand;
    @JsonProperty("legacy")
    protected boolean legacy;
    @JsonProperty("configurationType")
    protected ConfigurationType configurationType;
    /**
     * Marked NotNull for JSON input, yet its elements may still be null; getProductEditions drops
     * them. from leaves the whole list null.
     */
    @NotNull
    @JsonProperty("products")
    protected List<ProductEdition> products;
    @JsonProperty("competitiveUninstall")
    protected boolean competitiveUninstall;

    /**
     * Missing JSON fields reach the constructor as null, or as false for the two booleans, and are
     * stored unchanged. The one exception is configurationType, which falls back to EMBEDDED.
     */
    @JsonCreator
    public InstallationPackageConfiguration(@JsonProperty("installationId") ByteString installationId,
            @JsonProperty("companyName") String companyName,
            @JsonProperty("installerType") InstallerType installerType,
            @JsonProperty("buildType") BuildType buildType, @JsonProperty("buildTag") String buildTag,
            @JsonProperty("productPlatform") DevicePlatform productPlatform,
            @JsonProperty("additionalInstallerProducts") AdditionalInstallerProduct[] additionalInstallerProducts,
            @JsonProperty("proxyConfig") Proxy proxyConfig, @JsonProperty("packageType") PackageType packageType,
            @JsonProperty("settingId") ByteString settingId, @JsonProperty("groupId") ByteString groupId,
            @JsonProperty("origin") String origin, @JsonProperty("brand") String brand,
            @JsonProperty("legacy") boolean legacy, @JsonProperty("configurationType") ConfigurationType configurationType,
            @JsonProperty("products") List<ProductEdition> products,
            @JsonProperty(value = "competitiveUninstall", defaultValue = "false") boolean competitiveUninstall) {
        this.installationId = installationId;
        this.companyName = companyName;
        this.installerType = installerType;
        this.buildType = buildType;
        this.buildTag = buildTag;
        this.productPlatform = productPlatform;
        this.additionalInstallerProducts = additionalInstallerProducts;
        this.proxyConfig = proxyConfig;
        this.packageType = packageType;
        this.settingId = settingId;
        this.groupId = groupId;
        this.origin = origin;
        this.brand = brand;
        this.legacy = legacy;
        this.products = products;
        this.competitiveUninstall = competitiveUninstall;
        this.configurationType = configurationType != null ? configurationType : ConfigurationType.EMBEDDED;
    }

    @Deprecated
    public ByteString getSettingId() {
        return settingId;
    }

    /**
     * Builds the JSON form from a stored request. installationRequest is asserted non-null, while
     * company and both setting objects are used without a check. The addon list is copied into an
     * array of the same size. An absent package type, setting id or group id becomes null, and an
     * absent legacy flag becomes false. Products stay null, and the configuration type is fixed to
     * EMBEDDED.
     */
    public static InstallationPackageConfiguration from(Company company,
                                                        ConfiguredAgentInstallationRequest installationRequest,
                                                        PostInstallationSetting postInstallationSetting,
                                                        AvPostInstallationSetting avInstallationSettings) {
        ArgumentAssertion.mustNotBeNull(installationRequest, "InstallationRequest");
        // Proxy credentials are not carried over, because mapProxy sets user and password to null.
        Proxy proxy = mapProxy(installationRequest.getProxyConfiguration());

        ByteString settingId = postInstallationSetting.settingId().orElse(null);
        ByteString groupId = postInstallationSetting.groupId().orElse(null);

        return new InstallationPackageConfiguration(
                installationRequest.getInstallationId().toByteString(),
                company.getName(),
                installationRequest.getInstallerType(),
                installationRequest.getBuildType(),
                installationRequest.getBuildTag(),
                installationRequest.getPlatform(),
                installationRequest.getAddons().toArray(new AdditionalInstallerProduct[installationRequest.getAddons().size()]),
                proxy,
                installationRequest.getPackageType().orElse(null),
                settingId,
                groupId,
                company.getOrigin().name(),
                company.getBrand().name(),
                avInstallationSettings.isLegacy().orElse(false),
                ConfigurationType.EMBEDDED,
                null,
                postInstallationSetting.isCompetitiveUninstall()
        );
    }

    /**
     * Converts the fields into a request for the given company and user. The brand and setting id
     * come from the arguments, not from the brand and settingId fields. The proxy is rebuilt with
     * its credentials by proxyConfiguration.
     */
    public InstallationRequest asInstallationRequest(ByteString companyId,
                                                     UUID userId,
                                                     ByteString devicePolicyId,
                                                     CompanyServicesService companyServicesService,
                                                     Brand brand) {

        // A missing build type becomes RELEASE. The same value is used both for the edition and
        // for the AV service request, so the two always agree.
        BuildType alwaysBuildType = buildType == null ? BuildType.RELEASE : buildType;

        InstallationRequestBuilder builder = InstallationRequest.newBuilderWithCompany(companyId)
                .withProducts(getProductEditions())
                .onPlatform(productPlatform)
                .ofEdition(alwaysBuildType)
                .buildTag(buildTag)
                .brandedAs(brand)
                .onPackageType(packageType)
                .ofType(installerType)
                .withAddons(Arrays.asList(additionalInstallerProducts))
                .withSettingId(devicePolicyId)
                .withGroupId(groupId)
                .withCompetitiveUninstall(competitiveUninstall)
                .requestedBy(userId)
                .proxy(proxyConfiguration());

        // The AV service request is always added. When no product maps to AV, it carries a null
        // product.
        Optional<ProductEdition> serviceProduct = ProductEndpointServiceMapper.getServiceProduct(EndpointService.AV, getProductEditions());
        builder.withService(new AvInstallationRequest(serviceProduct.orElse(null), legacy, alwaysBuildType));

        // VPN is added only when the company has VPN enabled and products contains EDITION_3. For
        // example, products [EDITION_3, null] with VPN enabled and PATCH disabled yield the
        // services AV and VPN. The check reads the raw products list, not the null-filtered one.
        if (companyServicesService.isServiceEnabled(EndpointService.VPN) && products.contains(ProductEdition.EDITION_3)) {
            builder.withService(VpnInstallationRequest.DEFAULT);
        }

        if (companyServicesService.isServiceEnabled(EndpointService.PATCH)) {
            builder.withService(PatchInstallationRequest.DEFAULT);
        }

        return builder.build();
    }

    /**
     * Returns a new list on each call with null entries removed, so [EDITION_3, null] gives
     * [EDITION_3]. It is called twice per asInstallationRequest.
     */
    private List<ProductEdition> getProductEditions() {
        return StreamEx.of(products)
                .filter(Objects::nonNull)
                .toList();
    }

    /**
     * Turns an absent configuration into null. A present one becomes a Proxy with port, ip, type
     * and authorization, with user and password left null.
     */
    private static Proxy mapProxy(Optional<ProxyConfiguration> proxyConfiguration) {

        if (!proxyConfiguration.isPresent()) {
            return null;
        }

        return new Proxy(
                proxyConfiguration.get().getPort(),
                proxyConfiguration.get().getIp(),
                proxyConfiguration.get().getProxyType(),
                proxyConfiguration.get().getAuthorization(),
                null,
                null);
    }

    /**
     * Reverse of mapProxy, except that it copies all six values, including user and password.
     * Returns null when no proxy was given.
     */
    protected ProxyConfiguration proxyConfiguration() {

        if (proxyConfig == null) {
            return null;
        }
        return new ProxyConfiguration(
                proxyConfig.getPort(),
                proxyConfig.getIp(),
                proxyConfig.getProxyType(),
                proxyConfig.getAuthorization(),
                proxyConfig.getUser(),
                proxyConfig.getPassword());
    }

    /**
     * JsonIgnore keeps these two setters out of deserialization; code can use them to change the
     * build type and tag after construction.
     */
    @JsonIgnore
    public void setBuildType(BuildType buildType) {
        this.buildType = buildType;
    }

    @JsonIgnore
    public void setBuildTag(String buildTag) {
        this.buildTag = buildTag;
    }

    @Override
    public String toString() {
        // The installation id is shown as hex, or as null when unset. settingId, groupId and
        // packageType are left out of the output.
        return MoreObjects.toStringHelper(this)
                .add("installationId", installationId != null ? Hex.encodeHexString(installationId.toByteArray()) : null)
                .add("companyName", companyName)
                .add("installerType", installerType)
                .add("buildType", buildType)
                .add("buildTag", buildTag)
                .add("productPlatform", productPlatform)
                .add("additionalInstallerProducts", additionalInstallerProducts)
                .add("proxyConfig", proxyConfig)
                .add("origin", origin)
                .add("brand", brand)
                .add("legacy", legacy)
                .add("configurationType", configurationType)
                .add("products", products)
                .add("competitiveUninstall", competitiveUninstall)
                .toString();
    }
}
