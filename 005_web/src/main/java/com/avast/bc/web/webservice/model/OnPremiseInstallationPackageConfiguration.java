/*
 * Extends the installer package configuration with what an on-premise install needs: the server
 * host and port, the company id and a public key. Its asInstallationRequest first builds the
 * ordinary request through the parent and then rewrites it through modify(), so the parent's
 * fields are set first and these four are layered on top. asInstallationRequestFor is inherited
 * unchanged and does not add them.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.product.PackageType;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.InstallerType;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

public class OnPremiseInstallationPackageConfiguration extends InstallationPackageConfiguration {

    @JsonProperty("companyId") private ByteString companyId;
    @JsonProperty("serverHostName") private String serverHostName;
    @JsonProperty("serverPort") private int serverPort;
    @JsonProperty("publicKey") private ByteString publicKey;

    /**
     * Passes the first eight arguments to the parent in the same order and keeps the other four;
     * serverPort is a primitive, so it can never be null.
     */
    public OnPremiseInstallationPackageConfiguration(
            @JsonProperty("installationId") ByteString installationId,
            @JsonProperty("companyName") String companyName,
            @JsonProperty("installerType") InstallerType installerType,
            @JsonProperty("buildType") BuildType buildType,
            @JsonProperty("productPlatform") ProductPlatform productPlatform,
            @JsonProperty("additionalInstallerProducts") AdditionalInstallerProduct[] additionalInstallerProducts,
            @JsonProperty("proxyConfig") Proxy proxyConfig,
            @JsonProperty("packageType") PackageType packageType,
            @JsonProperty("serverHostName") String serverHostName,
            @JsonProperty("serverPort") int serverPort,
            @JsonProperty("companyId") ByteString companyId,
            @JsonProperty("publicKey") ByteString publicKey) {
        super(installationId, companyName, installerType, buildType, productPlatform, additionalInstallerProducts,
                proxyConfig, packageType);
        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
        this.companyId = companyId;
        this.publicKey = publicKey;
    }

    @Override
    public InstallationRequest asInstallationRequest() {
        InstallationRequest request = super.asInstallationRequest();
        // The server, company id and public key are added on top of the already complete parent
        // request, and each is passed on as is, including when it is null.
        InstallationRequest betterRequest = request.modify()
                .onServer(serverHostName, serverPort)
                .byCompany(companyId)
                .publicKey(publicKey)
                .build();
        return betterRequest;
    }
}
