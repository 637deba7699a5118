/*
 * Response body that gives a device the installer URL, the extra command-line switches and the
 * contents of the files those switches name: license, custom INI, public key and update
 * configuration. Instances are built through the nested Builder, either from scratch or by copying
 * an existing response and overriding some values. The private constructor copies the builder's
 * six values into final fields. The binary fields are ByteStrings written to JSON by
 * DeviceConfigurationFileSerializer, and the field-level JsonProperty names set the JSON keys.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.Installer.resource;

import com.avast.bc.endpoint.avmgmt.controller.device.DeviceConfigurationFileSerializer;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.protobuf.ByteString;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "Device installer response")
public class InstallationResponseResource {

    @JsonProperty(value = "url")
    private final String url;

    /**
     * Written to JSON under the key extraInstallParams, although the field and getter are named
     * params.
     */
    @JsonProperty(value = "extraInstallParams")
    private final String params;

    @JsonProperty(value = "license")
    private final ByteString license;

    @JsonProperty(value = "customIni")
    private final ByteString customIni;

    /**
     * The JSON keys pubkey here and smbupd below differ from the Java names pubKeyFile and
     * smbupdFile, so clients must use the annotated keys.
     */
    @JsonProperty(value = "pubkey")
    private final ByteString pubKeyFile;

    @JsonProperty(value = "smbupd")
    private final ByteString smbupdFile;

    public static Builder builder() {
        return new Builder();
    }
    /**
     * Starts a builder prefilled from an existing response, so one or two values can be replaced
     * without touching the others. The original stays unchanged because its fields are final.
     */
    public static Builder builder(InstallationResponseResource installationResponseResource) {
        return new Builder(installationResponseResource);
    }

    @JsonCreator
    private InstallationResponseResource(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
        this.license = builder.license;
        this.customIni = builder.customIni;
        this.pubKeyFile = builder.pubKeyFile;
        this.smbupdFile = builder.smbupdFile;
    }

    @ApiModelProperty(example = "https://installers.example/productfamily_ANTIVIRUS/installertype_ONLINE/platform_WIN/build_RELEASE/insttype_BUSINESS\"")
    public String getUrl() {
        return url;
    }

    @ApiModelProperty(example = "/silent /wait /cust_ini:..")
    public String getParams() {
        return params;
    }

    @ApiModelProperty(example = "W0NlcnRpZmljYXRlc10...")
    @JsonSerialize(using = DeviceConfigurationFileSerializer.class)
    public ByteString getLicense() {
        return license;
    }

    @ApiModelProperty(example = "W1Byb3BlcnRpZXNdCmF...")
    @JsonSerialize(using = DeviceConfigurationFileSerializer.class)
    public ByteString getCustomIni() {
        return customIni;
    }

    @ApiModelProperty(example = "W1Byb3BlcnRpZXNdCmF...")
    @JsonSerialize(using = DeviceConfigurationFileSerializer.class)
    public ByteString getPubKeyFile() {
        return pubKeyFile;
    }

    @ApiModelProperty(example = "W21pcnJvcl0KZW5hYm...")
    @JsonSerialize(using = DeviceConfigurationFileSerializer.class)
    public ByteString getSmbupdFile() {
        return smbupdFile;
    }

    /**
     * Mutable and unsynchronised. Each with-method sets one value and returns the same builder.
     * Any value never set stays null in the built response.
     */
    public static class Builder {

        private String url;
        private String params;
        private ByteString license;
        private ByteString customIni;
        private ByteString pubKeyFile;
        private ByteString smbupdFile;

        private Builder() {
        }

        /**
         * Copies references only. ByteString values are immutable, so the new response cannot
         * change the old one's contents.
         */
        private Builder(InstallationResponseResource installationResponseResource) {
            this.url = installationResponseResource.url;
            this.params = installationResponseResource.params;
            this.license = installationResponseResource.license;
            this.customIni = installationResponseResource.customIni;
            this.pubKeyFile = installationResponseResource.pubKeyFile;
            this.smbupdFile = installationResponseResource.smbupdFile;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withParams(String params) {
            this.params = params;
            return this;
        }

        public Builder withLicense(ByteString license) {
            this.license = license;
            return this;
        }

        public Builder withCustomIni(ByteString customIni) {
            this.customIni = customIni;
            return this;
        }

        public Builder withPubKeyFile(ByteString pubKeyFile) {
            this.pubKeyFile = pubKeyFile;
            return this;
        }

        public Builder withSmbupdFile(ByteString smbupdFile) {
            this.smbupdFile = smbupdFile;
            return this;
        }

        /**
         * Can be called more than once. Each call yields a separate response holding the builder's
         * current values.
         */
        public InstallationResponseResource build() {
            return new InstallationResponseResource(this);
        }
    }
}
