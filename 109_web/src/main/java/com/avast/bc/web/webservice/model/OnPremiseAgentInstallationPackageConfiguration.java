/*
 * Binds a JSON description of an agent installer package and turns it into a
 * ConfiguredAgentInstallationRequest. Jackson builds the object through the annotated constructor,
 * which fills in a default brand when none is sent. Both public conversion methods settle the
 * server host and port and then hand them to one private builder. That builder also converts the
 * proxy block through proxyConfiguration(). The nested AvSettings type decodes Base64 strings into
 * byte strings and is exposed through a getter.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.product.installation.ServerConnectionSettings;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

import java.util.Arrays;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.codec.binary.Base64;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so callers may send
 * extra fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OnPremiseAgentInstallationPackageConfiguration {

    /**
     * Raw installation identifier, converted with InstallationId.fromByteString only when a
     * request is built.
     */
    @JsonProperty(value = "installationId")
    protected ByteString installationId;
    @JsonProperty(value = "installerType")
    @NotNull
    protected InstallerType installerType;
    @JsonProperty(value = "installationEdition")
    protected BuildType buildType;
    @JsonProperty(value = "packageType")
    protected PackageType packageType;
    @JsonProperty(value = "productPlatform")
    @NotNull
    protected DevicePlatform productPlatform;
    @JsonProperty(value = "additionalInstallerProducts")
    @NotNull
    protected AdditionalInstallerProduct[] additionalInstallerProducts;
    @JsonProperty(value = "proxyConfig")
    @Valid
    protected Proxy proxyConfig;

    @JsonProperty(value = "serverHostName")
    @NotNull
    private String serverHostName;
    @JsonProperty(value = "serverPort")
    @NotNull
    private Integer serverPort;
    @JsonProperty(value = "brand")
    private Brand brand;
    @JsonProperty(value = "serverPublicKey")
    private String serverPublicKey;
    @JsonProperty(value = "avSettings")
    private AvSettings avSettings;

    /**
     * Jackson matches values by property name; a missing brand becomes Brand.AVAST, and every
     * other value is stored as given, with no null or range checks here.
     */
    @JsonCreator
    public OnPremiseAgentInstallationPackageConfiguration(@JsonProperty("installationId") ByteString installationId,
            @JsonProperty("installerType") InstallerType installerType,
            @JsonProperty("buildType") BuildType buildType,
            @JsonProperty("productPlatform") DevicePlatform productPlatform,
            @JsonProperty("additionalInstallerProducts") AdditionalInstallerProduct[] additionalInstallerProducts,
            @JsonProperty("proxyConfig") Proxy proxyConfig,
            @JsonProperty("packageType") PackageType packageType,
            @JsonProperty("serverHostName") String serverHostName,
            @JsonProperty("serverPort") Integer serverPort,
            @JsonProperty("brand") Brand brand,
            @JsonProperty("serverPublicKey") String serverPublicKey,
            @JsonProperty("avSettings") AvSettings avSettings) {
        this.installationId = installationId;
        this.installerType = installerType;
        this.buildType = buildType;
        this.productPlatform = productPlatform;
        this.additionalInstallerProducts = additionalInstallerProducts;
        this.proxyConfig = proxyConfig;
        this.packageType = packageType;
        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
        this.brand = brand != null ? brand : Brand.AVAST;
        this.serverPublicKey = serverPublicKey;
        this.avSettings = avSettings;
    }

    /**
     * Uses the payload host and port as they are, so a null host or port goes straight into the
     * request.
     */
    public ConfiguredAgentInstallationRequest asConfiguredInstallationRequest() {
        return this.configuredAgentInstallationRequest(this.serverHostName, this.serverPort);
    }

    /**
     * Host and port are resolved one at a time, payload first and settings second; e.g. host null
     * and port 8080 with settings ("srv", 443) gives ("srv", 8080). The settings are read only for
     * a missing value.
     */
    public ConfiguredAgentInstallationRequest asConfiguredInstallationRequest(ServerConnectionSettings serverConnectionSettings) {
        return this.configuredAgentInstallationRequest(serverHostName != null ? serverHostName : serverConnectionSettings.getServerHostName(),
                serverPort != null ? serverPort : serverConnectionSettings.getServerPort());
    }

    /**
     * Fills the request with an empty build tag, a null in one slot, EMBEDDED configuration and
     * the server public key string; Arrays.asList wraps the products array as a fixed-size list
     * backed by it.
     */
    private ConfiguredAgentInstallationRequest configuredAgentInstallationRequest(String host, Integer port) {
        return new ConfiguredAgentInstallationRequest(InstallationId.fromByteString(installationId),
                productPlatform, brand != null ? brand : Brand.AVAST, packageType, installerType, this.buildType, "",
                Arrays.asList(this.additionalInstallerProducts), this.proxyConfiguration(), host, port, null,
                ConfigurationType.EMBEDDED, serverPublicKey);
    }

    public AvSettings getAvSettings() {
        return avSettings;
    }

    /**
     * Copies each proxy field into the product-layer ProxyConfiguration, or returns null when no
     * proxy was sent.
     */
    protected ProxyConfiguration proxyConfiguration() {
        if (proxyConfig == null) {
            return null;
        }

        return new ProxyConfiguration(proxyConfig.getPort(), proxyConfig.getIp(),
                proxyConfig.getProxyType(), proxyConfig.getAuthorization(), proxyConfig.getUser(), proxyConfig.getPassword());
    }

    /**
     * Holds Base64-encoded license, config and public key, decoded once on construction.
     */
    @Deprecated
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AvSettings {
        private final ByteString license;
        private final ByteString config;
        private final ByteString publicKey;

        /**
         * Each string is decoded right away; a missing property stays null instead of becoming an
         * empty byte string.
         */
        @JsonCreator
        public AvSettings(@JsonProperty("license") String license,
                @JsonProperty("config") String config,
                @JsonProperty("publicKey") String publicKey) {
            this.license = license == null ? null : fromBase64(license);
            this.config = config == null ? null : fromBase64(config);
            this.publicKey = publicKey == null ? null : fromBase64(publicKey);
        }

        public ByteString getLicense() {
            return license;
        }

        public ByteString getConfig() {
            return config;
        }

        public ByteString getPublicKey() {
            return publicKey;
        }

        @Override
        public String toString() {
            return "AvSettings{"
                    + "license=" + license
                    + ", config=" + config
                    + ", publicKey=" + publicKey
                    + '}';
        }

        /**
         * Commons Codec decodes the text, and copyFrom copies the resulting array into an
         * immutable ByteString.
         */
        private static ByteString fromBase64(String data) {
            return ByteString.copyFrom(Base64.decodeBase64(data));
        }
    }
}
