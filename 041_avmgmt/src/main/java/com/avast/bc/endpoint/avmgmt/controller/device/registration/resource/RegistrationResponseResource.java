/*
 * Response body for device registration holding the config file, the server public key and the
 * device UUID under the JSON names bcc_cfg, bcc_pubkey and device_id. Both byte fields are written
 * through DeviceConfigurationFileSerializer, which is set on the getters, while the names are set
 * on the fields. Jackson merges a field and its getter into one property, so both settings apply.
 * Instances are immutable and come from the builder, either empty or copied from another instance.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.registration.resource;

import com.avast.bc.endpoint.avmgmt.controller.device.DeviceConfigurationFileSerializer;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import io.swagger.annotations.ApiModel;

import java.util.UUID;

@ApiModel("Registration Response Resource")
public class RegistrationResponseResource {
    @JsonProperty("bcc_cfg")
    private final ByteString configFile;

    @JsonProperty("bcc_pubkey")
    private final ByteString pubKeyFile;
    /**
     * The UUID is written through Jackson's default UUID handling, as the canonical hyphenated
     * string.
     */
    @JsonProperty("device_id")
    private final UUID deviceId;

    private RegistrationResponseResource(Builder builder) {
        configFile = builder.configFile;
        pubKeyFile = builder.pubKeyFile;
        deviceId = builder.deviceId;
    }

    @JsonSerialize(using = DeviceConfigurationFileSerializer.class)
    public ByteString getConfigFile() {
        return configFile;
    }

    @JsonSerialize(using = DeviceConfigurationFileSerializer.class)
    public ByteString getPubKeyFile() {
        return pubKeyFile;
    }

    public UUID getDeviceId() {
        return deviceId;
    }

    /**
     * Equality and hash code cover all three fields, so two responses for the same device with
     * identical bytes are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RegistrationResponseResource that = (RegistrationResponseResource) o;
        return Objects.equal(configFile, that.configFile) &&
                Objects.equal(pubKeyFile, that.pubKeyFile) &&
                Objects.equal(deviceId, that.deviceId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(configFile, pubKeyFile, deviceId);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("configFile", configFile)
                .add("pubKeyFile", pubKeyFile)
                .add("deviceId", deviceId)
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Seeds a builder with all three fields so that one can be replaced while the others are kept.
     */
    public static Builder builder(RegistrationResponseResource resource) {
        return new Builder(resource);
    }


    public static class Builder {

        private ByteString configFile;
        private ByteString pubKeyFile;
        private UUID deviceId;

        private Builder() {
        }

        private Builder(RegistrationResponseResource resource) {
            this.deviceId = resource.deviceId;
            this.configFile = resource.configFile;
            this.pubKeyFile = resource.pubKeyFile;
        }

        public Builder withConfigFile(ByteString configFile) {
            this.configFile = configFile;
            return this;
        }

        public Builder withDeviceId(UUID deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder withPubKeyFile(ByteString pubKeyFile) {
            this.pubKeyFile = pubKeyFile;
            return this;
        }

        /**
         * No field is checked here, so any field not set stays null in the built instance.
         */
        public RegistrationResponseResource build() {
            return new RegistrationResponseResource(this);
        }
    }
}
