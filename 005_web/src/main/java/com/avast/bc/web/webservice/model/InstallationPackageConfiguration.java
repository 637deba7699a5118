/*
 * Carries installer package options received as JSON and converts between them and the domain
 * InstallationRequest in both directions. from() builds an instance out of a request and its
 * company, while asInstallationRequest and asInstallationRequestFor build a request back out of
 * the fields. Along the way the nested Proxy is mapped to and from ProxyConfiguration. Fields
 * marked NotNull are checked when bean validation runs, and the nested proxy is validated too
 * because of Valid.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.company.model.Company;
import com.avast.bc.common.validation.annotation.Validable;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.codec.binary.Hex;

@Validable
public class InstallationPackageConfiguration {

    @JsonProperty("installationId") private ByteString installationId;
    @JsonProperty("companyName") private String companyName;
    @NotNull @JsonProperty("installerType") private InstallerType installerType;
    @JsonProperty("installationEdition") private BuildType buildType;
    @JsonProperty("packageType") private PackageType packageType;
    @NotNull @JsonProperty("productPlatform") private ProductPlatform productPlatform;
    @NotNull @JsonProperty("additionalInstallerProducts") private AdditionalInstallerProduct[] additionalInstallerProducts;
    @Valid @JsonProperty("proxyConfig") private Proxy proxyConfig;

    /**
     * Jackson calls this constructor with the named JSON properties; nothing is checked here, so
     * any field can be null until validation runs.
     */
    @JsonCreator
    public InstallationPackageConfiguration(
            @JsonProperty("installationId") ByteString installationId,
            @JsonProperty("companyName") String companyName,
            @JsonProperty("installerType") InstallerType installerType,
            @JsonProperty("buildType") BuildType buildType,
            @JsonProperty("productPlatform") ProductPlatform productPlatform,
            @JsonProperty("additionalInstallerProducts") AdditionalInstallerProduct[] additionalInstallerProducts,
            @JsonProperty("proxyConfig") Proxy proxyConfig,
            @JsonProperty("packageType") PackageType packageType) {
        this.installationId = installationId;
        this.companyName = companyName;
        this.installerType = installerType;
        this.buildType = buildType;
        this.productPlatform = productPlatform;
        this.additionalInstallerProducts = additionalInstallerProducts;
        this.proxyConfig = proxyConfig;
        this.packageType = packageType;
    }

    /**
     * Both arguments must be non-null; the company supplies only its name, and every other field
     * comes from the request. The addon list becomes an array of exactly its size, so three addons
     * give a three-element array and no addons give an empty one.
     */
    public static InstallationPackageConfiguration from(InstallationRequest installationRequest, Company company) {
        ArgumentAssertion.mustNotBeNull(installationRequest, "InstallationRequest");
        ArgumentAssertion.mustNotBeNull(company, "Company");
        Proxy proxy = mapProxy(installationRequest.proxy());

        InstallationPackageConfiguration installationPackageConfiguration =
                new InstallationPackageConfiguration(installationRequest.installationId(), company.getName(),
                        installationRequest.installationType(), installationRequest.buildType(),
                        installationRequest.platform(),
                        installationRequest.addons().toArray(
                                new AdditionalInstallerProduct[installationRequest.addons().size()]), proxy,
                        installationRequest.packageType());
        return installationPackageConfiguration;
    }

    /**
     * Returns null when the request has no proxy, so the configuration then holds no proxyConfig
     * and later conversions produce no proxy either.
     */
    private static Proxy mapProxy(ProxyConfiguration proxyConfiguration) {
        if(proxyConfiguration == null){
            return null;
        }
        // proxy credentials are not carried over
        Proxy proxy = new Proxy(proxyConfiguration.getPort(), proxyConfiguration.getIp(),
                proxyConfiguration.getProxyType(), proxyConfiguration.getAuthorization(), null, null);
        return proxy;
    }

    /**
     * Starts the builder from the installation id and includes the company name, unlike
     * asInstallationRequestFor; the proxy comes from proxyConfiguration(), so it is null when no
     * proxy was given.
     */
    public InstallationRequest asInstallationRequest() {
        InstallationRequest installationRequest =
                InstallationRequest.newBuilderForInstallation(installationId)
                        .onPlatform(productPlatform)
                        .onPackageType(packageType)
                        .ofEdition(buildType)
                        .ofType(installerType)
                        .proxy(proxyConfiguration())
                        .withCompanyName(companyName)
                        .withAddons(additionalInstallerProducts)
                        .build();
        return installationRequest;
    }

    /**
     * Starts the builder from the given company id and sets no installation id or company name;
     * platform, package type, edition, installer type, proxy and addons are copied the same way as
     * in asInstallationRequest.
     */
    public InstallationRequest asInstallationRequestFor(ByteString companyId) {
        InstallationRequest installationRequest =
                InstallationRequest.newBuilderWithCompany(companyId)
                        .onPlatform(productPlatform)
                        .onPackageType(packageType)
                        .ofEdition(buildType)
                        .ofType(installerType)
                        .proxy(proxyConfiguration())
                        .withAddons(additionalInstallerProducts)
                        .build();
        return installationRequest;
    }

    /**
     * Unlike mapProxy, this passes user and password through, so credentials sent in JSON reach
     * the request; a configuration made by from() has none to pass, because mapProxy left them
     * null.
     */
    private ProxyConfiguration proxyConfiguration() {
        if(proxyConfig == null){
            return null;
        }
        ProxyConfiguration proxyConfiguration = new ProxyConfiguration(proxyConfig.getPort(), proxyConfig.getIp(),
                proxyConfig.getProxyType(), proxyConfig.getAuthorization(), proxyConfig.getUser(),
                proxyConfig.getPassword());
        return proxyConfiguration;
    }

    @Override
    public String toString() {
        // The installation id is printed as lowercase hex of its bytes, so bytes 0x0A 0xFF give
        // "0aff", or as null when absent; the proxy is printed through Proxy.toString, which masks
        // the password.
        return Objects.toStringHelper(this)
                .add("installationId", installationId != null ? Hex.encodeHexString(installationId.toByteArray()) : null)
                .add("companyName", companyName)
                .add("installerType", installerType)
                .add("buildType", buildType)
                .add("productPlatform", productPlatform)
                .add("additionalInstallerProducts", additionalInstallerProducts)
                .add("proxyConfig", proxyConfig)
                .toString();
    }
}
