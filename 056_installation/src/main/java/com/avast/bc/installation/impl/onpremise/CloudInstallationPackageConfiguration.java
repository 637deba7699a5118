/*
 * Carries one installer request to the wizard URL provider and is written to JSON by Jackson. Most
 * fields are written as stored, but the two identifiers and the public key are held as protobuf
 * byte strings and are written only through the annotated getters, which turn them into text.
 * Validation constraints make installer type, platform and the add-on list required, and cascade
 * into the proxy settings.
 */
package com.avast.bc.installation.impl.onpremise;

import com.avast.bc.common.util.IdUtil;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.InstallerType;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.codec.binary.Base64;

public class CloudInstallationPackageConfiguration {

    /**
     * Raw identifier bytes; written to JSON only through getInstallationId.
     */
    private ByteString installationId;
    @JsonProperty("companyName") private String companyName;
    @NotNull @JsonProperty("installerType") private InstallerType installerType;
    @JsonProperty("buildType") private BuildType buildType;
    @JsonProperty("packageType") private PackageType packageType;
    @NotNull @JsonProperty("productPlatform") private ProductPlatform productPlatform;
    @NotNull @JsonProperty("additionalInstallerProducts") private AdditionalInstallerProduct[] additionalInstallerProducts;
    @Valid @JsonProperty("proxyConfig") private CloudProxy proxyConfig;
    private ByteString companyId;
    @JsonProperty("serverHostName") private String serverHostName;
    @JsonProperty("serverPort") private int serverPort;
    @JsonProperty("publicKey") private ByteString publicKey;

    /**
     * Stores every argument as given, with no null checks and no copy of the add-on array; the
     * field constraints are only enforced when a validator runs.
     */
    public CloudInstallationPackageConfiguration(@JsonProperty("installationId") ByteString installationId,
            @JsonProperty("companyName") String companyName,@JsonProperty("installerType") InstallerType installerType,
            @JsonProperty("buildType") BuildType buildType, @JsonProperty("productPlatform")ProductPlatform productPlatform,
            @JsonProperty("additionalInstallerProducts") AdditionalInstallerProduct[] additionalInstallerProducts,
            @JsonProperty("proxyConfig") CloudProxy proxyConfig, @JsonProperty("packageType") PackageType packageType,
            @JsonProperty("serverHostName") String serverHostName, @JsonProperty("serverPort") int serverPort,
            @JsonProperty("companyId") ByteString companyId, @JsonProperty("publicKey") ByteString publicKey) {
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
    }

    /**
     * Converts the stored installation id bytes to web-id text with IdUtil for the JSON output;
     * companyId below gets the same treatment.
     */
    @JsonProperty("installationId")
    public String getInstallationId(){
        return IdUtil.byteStringIdAsWebId(installationId);
    }

    @JsonProperty("companyId")
    public String getCompanyId(){
        return IdUtil.byteStringIdAsWebId(companyId);
    }

    /**
     * Writes the key bytes as URL-safe Base64 without padding; for the PEM text the on-premise
     * generator supplies, this encodes the PEM characters, not raw DER. Needs publicKey to be
     * non-null.
     */
    @JsonProperty("publicKey")
    public String getPublicKey(){
        return Base64.encodeBase64URLSafeString(publicKey.toByteArray());
    }
}
