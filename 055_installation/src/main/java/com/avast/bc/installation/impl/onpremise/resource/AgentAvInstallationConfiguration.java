/*
 * Holds three binary blobs (license, config, public key) and exposes each to Jackson as a URL-safe
 * Base64 string under its own JSON property, so the JSON form carries text while the object keeps
 * the raw bytes.
 */
package com.avast.bc.installation.impl.onpremise.resource;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Base64;

@Deprecated
public class AgentAvInstallationConfiguration {
    private final ByteString license;

    private final ByteString config;

    private final ByteString publicKey;

    public AgentAvInstallationConfiguration(final ByteString license, final ByteString config, final ByteString publicKey) {
        this.license = license;
        this.config = config;
        this.publicKey = publicKey;
    }

    @JsonProperty("license")
    public String getLicense() {
        return toBase64(license);
    }

    @JsonProperty("config")
    public String getConfig() {
        return toBase64(config);
    }

    @JsonProperty("publicKey")
    public String getPublicKey() {
        return toBase64(publicKey);
    }

    /**
     * Prints the stored ByteString objects themselves, not the Base64 text the getters expose.
     */
    @Override
    public String toString() {
        return "AgentAvInstallationConfigurationOnpremise{" +
                "license=" + license +
                ", config=" + config +
                ", publicKey=" + publicKey +
                '}';
    }

    /**
     * The argument must be non-null, because toByteArray() is called on it directly. The
     * commons-codec URL-safe variant writes '-' and '_' instead of '+' and '/' and adds no '='
     * padding: bytes 0xFB 0xFF give "-_8", not "+/8=".
     */
    private static String toBase64(final ByteString data) {
        final byte[] rawValue = data.toByteArray();
        return Base64.encodeBase64URLSafeString(rawValue);
    }
}
