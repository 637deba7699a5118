/*
 * Wraps an installation package file as a JSON response body. The URL is always read from the
 * file, while the config, public key, license and ini file getters return bytes only for
 * non-embedded packages. For embedded ones they return null, and the class-level NON_NULL
 * inclusion drops those properties from the output. Non-null byte values go through the Base64
 * serializer.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation.resource;

import com.avast.avm.installation.download.model.InstallationPackageFile;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.protobuf.ByteString;

import java.util.function.Function;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class InstallationPackageResponse {
    /**
     * Must be non-null, since every getter dereferences it.
     */
    private final InstallationPackageFile installationPackage;

    public InstallationPackageResponse(InstallationPackageFile installationPackage) {
        this.installationPackage = installationPackage;
    }

    public String getUrl() {
        return installationPackage.url();
    }

    @JsonSerialize(using = InstallationPackageConfigurationSerializer.class)
    public ByteString getConfig() {
        return configurationAsBytesIfNotEmbedded(InstallationPackageFile::configIni);
    }

    @JsonSerialize(using = InstallationPackageConfigurationSerializer.class)
    public ByteString getPublicKey() {
        return configurationAsBytesIfNotEmbedded(InstallationPackageFile::publicKey);
    }

    @JsonSerialize(using = InstallationPackageConfigurationSerializer.class)
    public ByteString getLicense() {
        return configurationAsBytesIfNotEmbedded(InstallationPackageFile::license);
    }

    /**
     * The JSON property iniFile carries the package's customIni bytes, while config carries
     * configIni.
     */
    @JsonSerialize(using = InstallationPackageConfigurationSerializer.class)
    public ByteString getIniFile() {
        return configurationAsBytesIfNotEmbedded(InstallationPackageFile::customIni);
    }

    /**
     * Shared gate for the four byte getters: the embedded check runs before the chosen accessor.
     * For an embedded package, license, config, publicKey and iniFile all come back null and are
     * left out of the JSON.
     */
    private ByteString configurationAsBytesIfNotEmbedded(Function<InstallationPackageFile, ByteString> method) {
        if (installationPackage.isEmbedded()) {
            // embedded configuration is not returned separately
            return null;
        }

        return method.apply(installationPackage);
    }
}
