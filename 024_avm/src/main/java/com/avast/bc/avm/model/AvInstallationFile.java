/*
 * Immutable description of an installation file: a URL plus an optional configuration type,
 * license, config, ini file and public key. The one-argument constructor leaves every field except
 * url null, so callers of the getters must handle null for such instances.
 */
package com.avast.bc.avm.model;

import com.avast.bc.product.installation.model.ConfigurationType;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public final class AvInstallationFile {

    private final String url;
    private final ConfigurationType configurationType;
    private final ByteString license;
    private final ByteString config;
    private final ByteString iniFile;
    private final ByteString publicKey;

    public AvInstallationFile(String url,
                              ConfigurationType configurationType,
                              ByteString license,
                              ByteString config,
                              ByteString iniFile,
                              ByteString publicKey) {
        // Values are stored as given without checks, so any of them may be null.
        this.url = url;
        this.configurationType = configurationType;
        this.license = license;
        this.config = config;
        this.iniFile = iniFile;
        this.publicKey = publicKey;
    }

    public AvInstallationFile(String url) {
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

    public ByteString getLicense() {
        return license;
    }

    public ByteString getConfig() {
        return config;
    }

    public ByteString getIniFile() {
        return iniFile;
    }

    public ByteString getPublicKey() {
        return publicKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AvInstallationFile that = (AvInstallationFile) o;
        // configurationType is compared with ==, the other fields with Guava's null-tolerant
        // Objects.equal; two instances built with only a URL are equal when their URLs are equal.
        return Objects.equal(url, that.url) &&
            configurationType == that.configurationType &&
            Objects.equal(license, that.license) &&
            Objects.equal(config, that.config) &&
            Objects.equal(iniFile, that.iniFile) &&
            Objects.equal(publicKey, that.publicKey);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, which keeps the two consistent.
        return Objects.hashCode(url, configurationType, license, config, iniFile, publicKey);
    }
}
