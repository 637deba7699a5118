/*
 * Immutable holder for four compiled byte contents: public key, license file, config file and ini
 * file. Instances come only from the nested Builder, either empty or seeded from an existing
 * container. To change one part, a caller seeds a builder, replaces that part and rebuilds.
 * Equality, hash code and toString all cover the same four fields.
 */
package com.avast.bc.installation.impl.cloud;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class CompiledContentContainer {

    private final ByteString publicKey;
    private final ByteString licenseFile;
    private final ByteString configFile;
    private final ByteString iniFile;

    /**
     * Copies the builder's field references, so later changes to the builder do not affect a
     * container already built.
     */
    private CompiledContentContainer(Builder builder) {
        this.publicKey = builder.publicKey;
        this.licenseFile = builder.licenseFile;
        this.configFile = builder.configFile;
        this.iniFile = builder.iniFile;
    }

    public ByteString getPublicKey() {
        return publicKey;
    }

    public ByteString getLicenseFile() {
        return licenseFile;
    }

    public ByteString getConfigFile() {
        return configFile;
    }

    public ByteString getIniFile() {
        return iniFile;
    }

    @Override
    public int hashCode() {
        // Hashes all four fields, matching equals; null fields are allowed.
        return Objects.hashCode(publicKey, licenseFile, configFile, iniFile);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing with getClass means an instance of any subclass is never equal to a plain
        // CompiledContentContainer.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CompiledContentContainer other = (CompiledContentContainer) obj;
        return Objects.equal(this.publicKey, other.publicKey)
                && Objects.equal(this.licenseFile, other.licenseFile)
                && Objects.equal(this.configFile, other.configFile)
                && Objects.equal(this.iniFile, other.iniFile);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("publicKey", publicKey)
                .add("licenseFile", licenseFile)
                .add("configFile", configFile)
                .add("iniFile", iniFile)
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns a builder preloaded with the container's four values; each with... call replaces one
     * value, and build yields a new container while the original stays unchanged.
     */
    public static Builder builder(CompiledContentContainer container) {
        return new Builder(container);
    }

    static public class Builder {

        private ByteString publicKey;
        private ByteString licenseFile;
        private ByteString configFile;
        private ByteString iniFile;

        /**
         * Private, so a fresh empty builder is obtained only through builder().
         */
        private Builder() {
        }

        public Builder(CompiledContentContainer container) {
            publicKey = container.publicKey;
            licenseFile = container.licenseFile;
            configFile = container.configFile;
            iniFile = container.iniFile;
        }

        public Builder withPublicKey(ByteString publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder withLicenseFile(ByteString licenseFile) {
            this.licenseFile = licenseFile;
            return this;
        }

        public Builder withConfigFile(ByteString configFile) {
            this.configFile = configFile;
            return this;
        }

        public Builder withIniFile(ByteString iniFile) {
            this.iniFile = iniFile;
            return this;
        }

        /**
         * No field is required; any value never set stays null in the built container.
         */
        public CompiledContentContainer build() {
            return new CompiledContentContainer(this);
        }
    }
}
