/*
 * Holds the JSON description of an antivirus installer build: company, installer and build types,
 * platform, add-ons, optional proxy, server address, public key, origin, legacy flag, license
 * features and configuration type. Values enter only through the annotated constructor, and there
 * are no setters. Three byte-valued fields are written through converting getters: the
 * installation and company ids as web-id strings, and the public key as URL-safe Base64. The
 * remaining annotated fields are written directly. Because these getters define the JSON text,
 * changing their output changes what receivers see.
 */
package com.avast.bc.installation.impl.onpremise;

import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.codec.binary.Base64;

public class CloudAvInstallationConfiguration {

    /**
     * Kept as bytes with no field annotation, like companyId, and getInstallationId supplies its
     * JSON value.
     */
    private ByteString installationId;

    @JsonProperty("companyName")
    private String companyName;

    @NotNull
    @JsonProperty("installerType")
    private InstallerType installerType;

    @JsonProperty("buildType")
    private BuildType buildType;

    @JsonProperty("packageType")
    private PackageType packageType;

    @NotNull
    @JsonProperty("productPlatform")
    private DevicePlatform productPlatform;

    @NotNull
    @JsonProperty("additionalInstallerProducts")
    private AdditionalInstallerProduct[] additionalInstallerProducts;

    @Valid
    @JsonProperty("proxyConfig")
    private CloudProxy proxyConfig;

    private ByteString companyId;

    @JsonProperty("serverHostName")
    private String serverHostName;

    @JsonProperty("serverPort")
    private int serverPort;

    /**
     * Stored as raw bytes but written as text by getPublicKey, which needs it to be non-null.
     */
    @JsonProperty("publicKey")
    private ByteString publicKey;

    @JsonProperty("origin")
    private String origin;

    /**
     * This is a primitive, so an absent value comes out as false rather than null.
     */
    @JsonProperty("legacy")
    private boolean legacy;

    @JsonProperty("features")
    private BCLicenseFeature[] features;

    /**
     * Not annotated on the field, so its JSON name comes from the annotated getter.
     */
    private ConfigurationType configurationType;

    /**
     * Stores each argument unchanged, with no null checks or defaults. Arrays are kept by
     * reference.
     */
    public CloudAvInstallationConfiguration(@JsonProperty("installationId") ByteString installationId,
                                            @JsonProperty("companyName") String companyName,
                                            @JsonProperty("installerType") InstallerType installerType,
                                            @JsonProperty("buildType") BuildType buildType,
                                            @JsonProperty("productPlatform") DevicePlatform productPlatform,
                                            @JsonProperty("additionalInstallerProducts") AdditionalInstallerProduct[] additionalInstallerProducts,
                                            @JsonProperty("proxyConfig") CloudProxy proxyConfig,
                                            @JsonProperty("packageType") PackageType packageType,
                                            @JsonProperty("serverHostName") String serverHostName,
                                            @JsonProperty("serverPort") int serverPort,
                                            @JsonProperty("companyId") ByteString companyId,
                                            @JsonProperty("publicKey") ByteString publicKey,
                                            @JsonProperty("origin") String origin,
                                            @JsonProperty("legacy") boolean legacy,
                                            @JsonProperty("configurationType") ConfigurationType configurationType,
                                            @JsonProperty("features") BCLicenseFeature[] features) {
        this.installationId = installationId;
        this.companyName = companyName;
        this.installerType = installerType;
        this.buildType = buildType;
        this.productPlatform = productPlatform;
        this.additionalInstallerProducts = additionalInstallerProducts;
        this.proxyConfig = proxyConfig;
        this.packageType = packageType;
        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
        this.companyId = companyId;
        this.publicKey = publicKey;
        this.origin = origin;
        this.legacy = legacy;
        this.configurationType = configurationType;
        this.features = features;
    }

    @JsonProperty("installationId")
    public String getInstallationId() {
        return IdUtil.byteStringIdAsWebId(installationId);
    }

    @JsonProperty("companyId")
    public String getCompanyId() {
        return IdUtil.byteStringIdAsWebId(companyId);
    }

    /**
     * Produces URL-safe Base64 with no padding or line breaks, so a 32-byte key yields 43
     * characters. A null key throws NullPointerException here.
     */
    @JsonProperty("publicKey")
    public String getPublicKey() {
        return Base64.encodeBase64URLSafeString(publicKey.toByteArray());
    }

    @JsonProperty("configurationType")
    public ConfigurationType getConfigurationType() {
        return configurationType;
    }

    /**
     * Lists the ids and the key as raw bytes, not in their serialized forms. Arrays print by
     * identity.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("installationId", installationId)
                .add("companyName", companyName)
                .add("installerType", installerType)
                .add("buildType", buildType)
                .add("packageType", packageType)
                .add("productPlatform", productPlatform)
                .add("additionalInstallerProducts", additionalInstallerProducts)
                .add("proxyConfig", proxyConfig)
                .add("companyId", companyId)
                .add("serverHostName", serverHostName)
                .add("serverPort", serverPort)
                .add("publicKey", publicKey)
                .add("origin", origin)
                .add("legacy", legacy)
                .add("features", features)
                .add("configurationType", configurationType)
                .toString();
    }
}
