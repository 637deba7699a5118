/*
 * Settings payload serialized to JSON with snake_case property names and null values left out.
 * Most values come from the constructor. The download URL and the license, config, ini file and
 * public key bytes are read on demand from the wrapped InstallationPackage. Those four byte values
 * come back as null, and are so dropped from the output, when the package's configuration type is
 * EMBEDDED.
 */
package com.avast.bc.endpoint.agent.model;

import com.avast.bc.installation.impl.InstallationPackageConfigurationSerializer;
import com.avast.bc.installation.model.InstallationPackage;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.protobuf.ByteString;

import java.util.function.Function;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AfbAvSettings {
    private Integer id;
    private Integer policyServiceId;
    private String afbSettingsId;
    /**
     * Must not be null, because the URL getter and the four configuration getters dereference it.
     */
    private InstallationPackage installationPackage;

    /**
     * Left out of the output when no file bytes were supplied.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private ByteString smbupdFile;

    public AfbAvSettings(Integer id, Integer policyServiceId, String afbSettingsId, InstallationPackage installationPackage, ByteString smbupdFile) {
        this.id = id;
        this.policyServiceId = policyServiceId;
        this.afbSettingsId = afbSettingsId;
        this.installationPackage = installationPackage;
        this.smbupdFile = smbupdFile;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPolicyServiceId() {
        return policyServiceId;
    }

    public String getAfbSettingsId() {
        return afbSettingsId;
    }

    /**
     * Has no backing field; it is serialized as download_url straight from the package.
     */
    public String getDownloadUrl() {
        return installationPackage.getUrl();
    }

    /**
     * The named serializer handles the bytes only when a value is present; a null return is
     * dropped by the NON_NULL rule.
     */
    @JsonSerialize(using = InstallationPackageConfigurationSerializer.class)
    public ByteString getLicense() {
        return configurationAsBytesIfNotEmbedded(InstallationPackage::getLicense);
    }

    @JsonSerialize(using = InstallationPackageConfigurationSerializer.class)
    public ByteString getConfig() {
        return configurationAsBytesIfNotEmbedded(InstallationPackage::getConfig);
    }

    @JsonSerialize(using = InstallationPackageConfigurationSerializer.class)
    public ByteString getIniFile() {
        return configurationAsBytesIfNotEmbedded(InstallationPackage::getIniFile);
    }

    @JsonSerialize(using = InstallationPackageConfigurationSerializer.class)
    public ByteString getPublicKey() {
        return configurationAsBytesIfNotEmbedded(InstallationPackage::getPublicKey);
    }

    /**
     * Unlike the four package-backed getters, this returns the constructor value as given,
     * whatever the configuration type.
     */
    @JsonSerialize(using = InstallationPackageConfigurationSerializer.class)
    public ByteString getSmbupdFile() {
        return smbupdFile;
    }

    /**
     * Example: with type EMBEDDED, getLicense returns null and no license key appears in the JSON;
     * with any other type it returns whatever InstallationPackage::getLicense yields.
     */
    private ByteString configurationAsBytesIfNotEmbedded(Function<InstallationPackage, ByteString> method) {
        if (installationPackage.getConfigurationType() == ConfigurationType.EMBEDDED) {
            return null;
        }
        return method.apply(installationPackage);
    }

}
