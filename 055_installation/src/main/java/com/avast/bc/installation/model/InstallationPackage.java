/*
 * Carries an installer download URL, a configuration type and four optional binary blobs (license,
 * config, INI file, public key). Jackson builds instances through the annotated constructor, which
 * runs each blob through InstallationPackageConfigurationDeserializer. The getters hand the same
 * blobs back through InstallationPackageConfigurationSerializer, so all four fields use one
 * matching pair of converters in both directions. Every field is final, so an instance does not
 * change once it is built.
 */
package com.avast.bc.installation.model;

import com.avast.bc.installation.impl.InstallationPackageConfigurationDeserializer;
import com.avast.bc.installation.impl.InstallationPackageConfigurationSerializer;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.protobuf.ByteString;

public class InstallationPackage {
    private final String url;
    private final ConfigurationType configurationType;

    private final ByteString license;

    private final ByteString config;

    private final ByteString iniFile;

    private final ByteString publicKey;

    @JsonCreator
    public InstallationPackage(
            @JsonProperty("url") String url,
            @JsonProperty("configurationType") ConfigurationType configurationType,
            @JsonProperty("license") @JsonDeserialize(using = InstallationPackageConfigurationDeserializer.class) ByteString license,
            @JsonProperty("config") @JsonDeserialize(using = InstallationPackageConfigurationDeserializer.class) ByteString config,
            @JsonProperty("iniFile") @JsonDeserialize(using = InstallationPackageConfigurationDeserializer.class) ByteString iniFile,
            @JsonProperty("publicKey") @JsonDeserialize(using = InstallationPackageConfigurationDeserializer.class) ByteString publicKey) {
        this.url = url;
        this.configurationType = configurationType;
        this.license = license;
        this.config = config;
        this.iniFile = iniFile;
        this.publicKey = publicKey;
    }

    /**
     * A package with only a URL. The type and all four blobs stay null, so callers and the
     * serializer on the getters must cope with null values.
     */
    public InstallationPackage(String url) {
        this.url = url;

        this.configurationType = null;
        this.license = null;
        this.config = null;
        this.iniFile = null;
        this.publicKey = null;
    }

    public String getUrl() {
        return url;
    }

    public ConfigurationType getConfigurationType() {
        return configurationType;
    }

    /**
     * The serializer is set per getter, so each blob written out must match what the deserializer
     * on the matching constructor parameter accepts.
     */
    @JsonSerialize(using = InstallationPackageConfigurationSerializer.class)
    public ByteString getLicense() {
        return license;
    }

    @JsonSerialize(using = InstallationPackageConfigurationSerializer.class)
    public ByteString getConfig() {
        return config;
    }

    @JsonSerialize(using = InstallationPackageConfigurationSerializer.class)
    public ByteString getIniFile() {
        return iniFile;
    }

    @JsonSerialize(using = InstallationPackageConfigurationSerializer.class)
    public ByteString getPublicKey() {
        return publicKey;
    }
}
