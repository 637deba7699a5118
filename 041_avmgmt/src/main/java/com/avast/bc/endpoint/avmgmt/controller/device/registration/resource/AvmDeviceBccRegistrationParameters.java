/*
 * Immutable pair of a compiled device configuration file and the server public key; the
 * registration service produces it and copies its fields into its response. Instances come only
 * from the builder, and build performs no checks, so any field never set stays null.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.registration.resource;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class AvmDeviceBccRegistrationParameters {
    private final ByteString configFile;

    private final ByteString pubKey;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each with method overwrites one field and returns the same builder, so calls chain and a
     * repeated call keeps the last value.
     */
    public static class Builder {

        private ByteString configFile;
        private ByteString pubKey;

        private Builder() {
        }

        public Builder withConfigFile(ByteString configFile) {
            this.configFile = configFile;
            return this;
        }

        public Builder withPubKey(ByteString pubKey) {
            this.pubKey = pubKey;
            return this;
        }

        public AvmDeviceBccRegistrationParameters build() {
            return new AvmDeviceBccRegistrationParameters(this);
        }
    }

    private AvmDeviceBccRegistrationParameters(Builder builder) {
        this.configFile = builder.configFile;
        this.pubKey = builder.pubKey;
    }

    public ByteString getConfigFile() {
        return configFile;
    }

    public ByteString getPubKey() {
        return pubKey;
    }


    /**
     * Equality and hash code both use the two byte strings, so two compilations with identical
     * bytes compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AvmDeviceBccRegistrationParameters that = (AvmDeviceBccRegistrationParameters) o;
        return Objects.equal(configFile, that.configFile) &&
                Objects.equal(pubKey, that.pubKey);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(configFile, pubKey);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("configFile", configFile)
                .add("pubKey", pubKey)
                .toString();
    }
}
