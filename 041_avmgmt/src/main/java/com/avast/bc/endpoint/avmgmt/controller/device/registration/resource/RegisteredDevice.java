/*
 * Result of a device registration: the compiled configuration file, the server public key and the
 * device's auth token, documented for the API through Swagger annotations. Instances are built
 * only through the nested builder. The builder starts either empty or seeded from an existing
 * instance, which gives a modified copy. build does not validate, so unset fields stay null.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.registration.resource;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "Registered device")
public class RegisteredDevice {
    private final ByteString configFile;
    /**
     * Named pubKeyFile here and in the getter, but the builder sets it through withPubKey, unlike
     * the other two fields whose setter names match.
     */
    private final ByteString pubKeyFile;
    private final String authToken;


    private RegisteredDevice(Builder builder) {
        configFile = builder.configFile;
        pubKeyFile = builder.pubKeyFile;
        authToken = builder.authToken;
    }

    @ApiModelProperty(example = "W2JjXQpiYXNlPWJjb25zb2xlLWxvY2FsLWNvcmUuZmYuYXZhc3QuY29tOjgwODAKcmVnaXN0...")
    public ByteString getConfigFile() {
        return configFile;
    }

    @ApiModelProperty(example = "LS0tLS1CRUdJTiBQVUJMSUMgS0VZLS0tLS0NCk1JSUJJakFOQmdrcWhraUc5dzBCQVFFRkFB...")
    public ByteString getPubKeyFile() {
        return pubKeyFile;
    }

    @ApiModelProperty(example = "7b2cd155-85d6-47c4-a383-7a156793f9dc")
    public String getAuthToken() {
        return authToken;
    }

    public static RegisteredDevice.Builder builder() {
        return new RegisteredDevice.Builder();
    }

    /**
     * Copies all three fields into a new builder, so a caller can replace one and keep the rest;
     * the original instance is left unchanged.
     */
    public static RegisteredDevice.Builder builder(RegisteredDevice registeredDevice) {
        return new RegisteredDevice.Builder(registeredDevice);
    }

    public static class Builder {


        private ByteString configFile;
        private ByteString pubKeyFile;
        private String authToken;

        private Builder() {
        }

        private Builder(RegisteredDevice registeredDevice) {
            this.configFile = registeredDevice.configFile;
            this.pubKeyFile = registeredDevice.pubKeyFile;
            this.authToken = registeredDevice.authToken;
        }

        public RegisteredDevice.Builder withConfigFile(ByteString configFile) {
            this.configFile = configFile;
            return this;
        }

        public RegisteredDevice.Builder withPubKey(ByteString pubKey) {
            this.pubKeyFile = pubKey;
            return this;
        }

        public RegisteredDevice.Builder withAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }


        public RegisteredDevice build() {
            return new RegisteredDevice(this);
        }
    }

    /**
     * Equality, hash code and toString all cover the three fields, so the auth token text takes
     * part in comparisons and appears in the string form.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RegisteredDevice that = (RegisteredDevice) o;
        return Objects.equal(configFile, that.configFile) &&
                Objects.equal(pubKeyFile, that.pubKeyFile) &&
                Objects.equal(authToken, that.authToken);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(configFile, pubKeyFile, authToken);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("configFile", configFile)
                .add("pubKeyFile", pubKeyFile)
                .add("authToken", authToken)
                .toString();
    }
}
