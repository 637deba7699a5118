/*
 * Adds on-premise server, company, public key and license feature data to
 * InstallationPackageConfiguration, and converts the whole payload into a
 * ConfiguredAvInstallationRequest. The constructor passes the shared fields to the superclass
 * after defaulting the configuration type and resolving the product list. The first conversion
 * method wraps the payload's own host, port and key in ServerConnectionSettings and delegates to
 * the second. The second lets a caller override the company id and server values.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.product.installation.ServerConnectionSettings;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import javax.validation.constraints.NotNull;

public class OnPremiseAvInstallationPackageConfiguration extends InstallationPackageConfiguration {

    @JsonProperty(value = "companyId")
    private ByteString companyId;
    @JsonProperty(value = "serverHostName")
    private String serverHostName;
    @JsonProperty(value = "serverPort")
    private Integer serverPort;
    @JsonProperty("publicKey")
    private ByteString publicKey;
    @JsonProperty(value = "features")
    @NotNull
    private BCLicenseFeature[] features;

    /**
     * The booleans legacy and competitiveUninstall are primitives, so an absent property arrives
     * as false.
     */
    public OnPremiseAvInstallationPackageConfiguration(@JsonProperty("installationId") ByteString installationId,
            @JsonProperty("companyName") String companyName,
            @JsonProperty("installerType") InstallerType installerType,
            @JsonProperty("buildType") BuildType buildType,
            @JsonProperty("buildTag") String buildTag,
            @JsonProperty("productPlatform") DevicePlatform productPlatform,
            @JsonProperty("additionalInstallerProducts") AdditionalInstallerProduct[] additionalInstallerProducts,
            @JsonProperty("proxyConfig") Proxy proxyConfig,
            @JsonProperty("packageType") PackageType packageType,
            @JsonProperty("serverHostName") String serverHostName,
            @JsonProperty("serverPort") Integer serverPort,
            @JsonProperty("companyId") ByteString companyId,
            @JsonProperty("publicKey") ByteString publicKey,
            @JsonProperty("settingId") ByteString settingId,
            @JsonProperty("groupId") ByteString groupId,
            @JsonProperty("origin") String origin,
            @JsonProperty("brand") String brand,
            @JsonProperty("legacy") boolean legacy,
            @JsonProperty("configurationType") ConfigurationType configurationType,
            @JsonProperty("features") BCLicenseFeature[] features,
            @JsonProperty("productCode") ProductCode productCode,
            @JsonProperty("products") List<ProductEdition> products,
            @JsonProperty(value = "competitiveUninstall", defaultValue = "false") boolean competitiveUninstall
    ) {
        // The superclass gets EMBEDDED when configurationType is missing, and gets the product
        // list resolved by products().
        super(installationId, companyName, installerType, buildType, buildTag, productPlatform, additionalInstallerProducts,
                proxyConfig, packageType, settingId, groupId, origin, brand, legacy, configurationType != null ? configurationType : ConfigurationType.EMBEDDED, products(productCode, products), competitiveUninstall);
        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
        this.companyId = companyId;
        this.publicKey = publicKey;
        this.features = features;
    }

    /**
     * Resolves the product list from the product code if one is given, otherwise from the given products.
     */
    private static List<ProductEdition> products(ProductCode productCode, List<ProductEdition> products) {
        List<ProductEdition> finalProducts = Lists.newArrayList();
        // A product code wins outright: the list holds at most the one edition mapped from its
        // license product, and the products argument is ignored; e.g. a code with no matching
        // edition yields an empty list even if products were sent.
        if (productCode != null) {
            Optional<ProductEdition> licenseProduct = ProductEdition.forLicenseProduct(productCode.getLicenseProduct().orElse(null));
            licenseProduct.ifPresent(finalProducts::add);
        } else if (products != null) {
            // The caller's list instance is kept as is, not copied.
            finalProducts = products;
        }
        // Returns an empty list, never null, when both inputs are null.
        return finalProducts;
    }

    /**
     * Takes company id, host, port and public key all from the payload.
     */
    public ConfiguredAvInstallationRequest asConfiguredInstallationRequest(String remoteAddress, String correlationId, boolean legacyHexaToken) {
        return this.asConfiguredInstallationRequest(companyId,
                new ServerConnectionSettings(serverHostName, serverPort, publicKey),
                remoteAddress, correlationId, legacyHexaToken);
    }

    /**
     * companyIdOverride replaces the stored companyId, and server values come only from the given
     * settings, never from the payload fields. The installation id goes out as a hex string, the
     * brand string is resolved through Brand.from or defaults to AVAST, features are put into a
     * HashSet so duplicates collapse, and a missing origin becomes AVAST_BUSINESS.
     */
    public ConfiguredAvInstallationRequest asConfiguredInstallationRequest(ByteString companyIdOverride,
            ServerConnectionSettings serverConnectionSettings, String remoteAddress, String correlationId,
            boolean legacyHexaInstallationId) {
        return new ConfiguredAvInstallationRequest(companyIdOverride,
                productPlatform,
                this.buildType, "",
                brand != null ? Brand.from(brand) : Brand.AVAST,
                packageType,
                installerType,
                InstallationId.fromByteString(installationId).toHexString(),
                legacyHexaInstallationId,
                Arrays.asList(this.additionalInstallerProducts),
                this.proxyConfiguration(),
                this.companyName,
                serverConnectionSettings.getServerHostName(),
                serverConnectionSettings.getServerPort(),
                serverConnectionSettings.getPublicKey(),
                features != null ? new HashSet<>(Arrays.asList(features)) : Collections.emptySet(),
                origin == null ? CompanyOrigin.AVAST_BUSINESS : CompanyOrigin.fromString(origin),
                configurationType,
                legacy,
                remoteAddress,
                correlationId);
    }
}
