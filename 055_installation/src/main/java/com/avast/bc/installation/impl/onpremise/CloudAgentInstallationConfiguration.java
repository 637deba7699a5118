/*
 * Holds the JSON body describing an agent installer to build: installer and build type, brand,
 * platform, add-on products, optional proxy, server address and key, and optional AV settings. The
 * mapper fills it from an agent installation request, and the cloud file provider receives it to
 * generate the file. Values enter only through the annotated constructor, and there are no
 * setters. The installation id appears in JSON as a web-id string from its getter rather than as
 * raw bytes.
 */
package com.avast.bc.installation.impl.onpremise;

import com.avast.bc.installation.impl.onpremise.resource.AgentAvInstallationConfiguration;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class CloudAgentInstallationConfiguration {
    /**
     * Raw id bytes with no field annotation, so JSON sees this value only through
     * getInstallationId, which converts it.
     */
    private ByteString installationId;

    @NotNull
    @JsonProperty("installerType")
    private InstallerType installerType;

    @JsonProperty("buildType")
    private BuildType buildType;

    @JsonProperty("brand")
    private Brand brand;

    @JsonProperty("packageType")
    private PackageType packageType;

    @NotNull
    @JsonProperty("productPlatform")
    private DevicePlatform productPlatform;

    /**
     * Required, but it may be empty, since the mapper passes the request's add-ons as they are,
     * possibly none.
     */
    @NotNull
    @JsonProperty("additionalInstallerProducts")
    private AdditionalInstallerProduct[] additionalInstallerProducts;

    @Valid
    @JsonProperty("proxyConfig")
    private CloudProxy proxyConfig;

    @JsonProperty("serverHostName")
    private String serverHostName;

    /**
     * This is a primitive, so an unset port is 0 rather than null.
     */
    @JsonProperty("serverPort")
    private int serverPort;

    @JsonProperty("serverPublicKey")

    private String serverPublicKey;

    /**
     * Null unless the on-premise provider handled a macOS request.
     */
    @JsonProperty("avSettings")
    private AgentAvInstallationConfiguration avSettings;


    /**
     * Stores every argument as given, with no defaults or null checks. The add-on array is kept by
     * reference, so later changes by the caller show here.
     */
    public CloudAgentInstallationConfiguration(@JsonProperty("installationId") ByteString installationId,
                                               @JsonProperty("installerType") InstallerType installerType,
                                               @JsonProperty("buildType") BuildType buildType,
                                               @JsonProperty("brand") Brand brand,
                                               @JsonProperty("productPlatform") DevicePlatform productPlatform,
                                               @JsonProperty("additionalInstallerProducts") AdditionalInstallerProduct[] additionalInstallerProducts,
                                               @JsonProperty("proxyConfig") CloudProxy proxyConfig,
                                               @JsonProperty("packageType") PackageType packageType,
                                               @JsonProperty("serverHostName") String serverHostName,
                                               @JsonProperty("serverPort") int serverPort,
                                               @JsonProperty("onPremisePublicKey") String serverPublicKey,
                                               @JsonProperty("avSettings") AgentAvInstallationConfiguration avSettings) {
        this.installationId = installationId;
        this.installerType = installerType;
        this.buildType = buildType;
        this.brand = brand;
        this.productPlatform = productPlatform;
        this.additionalInstallerProducts = additionalInstallerProducts;
        this.proxyConfig = proxyConfig;
        this.packageType = packageType;
        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
        this.serverPublicKey = serverPublicKey;
        this.avSettings = avSettings;
    }

    /**
     * Supplies the serialized installationId as the web-id form produced by IdUtil instead of the
     * raw bytes.
     */
    @JsonProperty("installationId")
    public String getInstallationId() {
        return IdUtil.byteStringIdAsWebId(installationId);
    }

    /**
     * Gives an alternative hex rendering of the same id bytes via IdUtil.
     */
    public String getInstallationIdAsHexString() {
        return IdUtil.idAsHexString(installationId);
    }

    public InstallerType getInstallerType() {
        return installerType;
    }

    public BuildType getBuildType() {
        return buildType;
    }

    public Brand getBrand() {
        return brand;
    }

    public PackageType getPackageType() {
        return packageType;
    }

    public DevicePlatform getProductPlatform() {
        return productPlatform;
    }

    /**
     * Returns the stored array itself, so callers can change its elements.
     */
    public AdditionalInstallerProduct[] getAdditionalInstallerProducts() {
        return this.additionalInstallerProducts;
    }

    public CloudProxy getProxyConfig() {
        return proxyConfig;
    }

    public String getServerHostName() {
        return serverHostName;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getServerPublicKey() {
        return serverPublicKey;
    }

    public AgentAvInstallationConfiguration getAvSettings() {
        return avSettings;
    }

    /**
     * Prints the id bytes and the server public key unconverted. The array shows through its
     * default toString, not as its elements.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("installationId", installationId)
                .add("installerType", installerType)
                .add("buildType", buildType)
                .add("brand", brand)
                .add("packageType", packageType)
                .add("productPlatform", productPlatform)
                .add("additionalInstallerProducts", additionalInstallerProducts)
                .add("proxyConfig", proxyConfig)
                .add("serverHostName", serverHostName)
                .add("serverPort", serverPort)
                .add("serverPublicKey", serverPublicKey)
                .add("avSettings", avSettings)
                .toString();
    }
}
