/*
 * Address entry that can be made two ways. Jackson calls the annotated constructor with the five
 * named JSON properties, and code uses newBuilder, the with methods and build, which reach the
 * same constructor through the private one. Four fields are final, only version has a setter, and
 * every field takes part in equals and hashCode.
 */
package com.avast.bc.product.antivirus.model.status.network;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * One network address of a station as its client reports it: IP version, address, mask, MAC and
 * gateway. Every field may be null when the client did not send it; the strings are kept as
 * given, with no format check. Only the version can be changed after construction.
 */
public class NetworkInfoIpAddrInfo {

    private NetworkInfoIpVersion version;
    private final String ip;
    private final String mask;
    private final String mac;
    private final String gateway;

    /**
     * Jackson maps the JSON properties version, ip, mask, mac and gateway to these parameters by
     * name, and a property absent from the JSON arrives as null.
     */
    @JsonCreator
    public NetworkInfoIpAddrInfo(@JsonProperty("version") NetworkInfoIpVersion version,
            @JsonProperty("ip") String ip, @JsonProperty("mask") String mask,
            @JsonProperty("mac") String mac, @JsonProperty("gateway") String gateway) {
        this.version = version;
        this.ip = ip;
        this.mask = mask;
        this.mac = mac;
        this.gateway = gateway;
    }

    private NetworkInfoIpAddrInfo(Builder builder) {
        // Delegates so that both creation paths assign the fields in one place.
        this(builder.version, builder.ip, builder.mask, builder.mac, builder.gateway);
    }

    public NetworkInfoIpVersion getVersion() {
        return version;
    }

    /**
     * Lets a reader fill in a version the client left out.
     */
    public void setVersion(NetworkInfoIpVersion version) {
        // version is part of hashCode and equals, so setting it while the entry sits in a
        // hash-based set or map leaves the entry under its old hash.
        this.version = version;
    }

    public String getIp() {
        return ip;
    }

    public String getMask() {
        return mask;
    }

    public String getMac() {
        return mac;
    }

    public String getGateway() {
        return gateway;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(version, ip, mask, mac, gateway);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final NetworkInfoIpAddrInfo other = (NetworkInfoIpAddrInfo) obj;
        // All five fields must match. Objects.equal counts null on both sides as a match, so two
        // entries that each carry only the same ip are equal.
        return Objects.equal(this.version, other.version)
                && Objects.equal(this.ip, other.ip)
                && Objects.equal(this.mask, other.mask)
                && Objects.equal(this.mac, other.mac)
                && Objects.equal(this.gateway, other.gateway);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("version", version)
                .add("ip", ip)
                .add("mask", mask)
                .add("mac", mac)
                .add("gateway", gateway)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Unset fields stay null, and build may be called more than once; each call makes a new entry
     * from the current values.
     */
    public static class Builder {

        private NetworkInfoIpVersion version;
        private String ip;
        private String mask;
        private String mac;
        private String gateway;

        public Builder withVersion(final NetworkInfoIpVersion version) {
            this.version = version;
            return this;
        }

        public Builder withIp(final String ip) {
            this.ip = ip;
            return this;
        }

        public Builder withMask(final String mask) {
            this.mask = mask;
            return this;
        }

        public Builder withMac(final String mac) {
            this.mac = mac;
            return this;
        }

        public Builder withGateway(final String gateway) {
            this.gateway = gateway;
            return this;
        }

        public NetworkInfoIpAddrInfo build() {
            return new NetworkInfoIpAddrInfo(this);
        }
    }
}
