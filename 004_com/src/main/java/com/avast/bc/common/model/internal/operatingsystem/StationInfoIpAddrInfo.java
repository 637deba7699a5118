/*
 * Holds one network address of a station as an immutable value that is made only through the
 * nested Builder. A caller calls newBuilder, sets any subset of fields with the chained with
 * methods, then calls build, which copies the builder's current fields into a new instance.
 * Equality and hash code cover all five fields, so two addresses match only when version, ip,
 * mask, mac and gateway all match, nulls included. The strings are kept exactly as given, with no
 * parsing or format check.
 */
package com.avast.bc.common.model.internal.operatingsystem;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * One network address reported by a station: IP version, IP address, network mask, MAC address
 * and default gateway. A value the station did not send stays null.
 */
public class StationInfoIpAddrInfo {
    private final StationInfoIpVersion version;
    private final String ip;
    private final String mask;
    private final String mac;
    private final String gateway;

    /**
     * Private, so build is the only way in. The builder's fields are read at this moment, so
     * setting them again afterwards leaves this instance unchanged and can be used to build a
     * different one.
     */
    private StationInfoIpAddrInfo(Builder builder) {
        this.version = builder.version;
        this.ip = builder.ip;
        this.mask = builder.mask;
        this.mac = builder.mac;
        this.gateway = builder.gateway;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public StationInfoIpVersion getVersion() {
        return version;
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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StationInfoIpAddrInfo that = (StationInfoIpAddrInfo) o;
        // version is compared by reference with ==, and the four strings with Guava's
        // null-tolerant equality, so two null gateways count as equal.
        return version == that.version && Objects.equal(ip, that.ip) && Objects.equal(mask, that.mask)
                && Objects.equal(mac, that.mac) && Objects.equal(gateway, that.gateway);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(version, ip, mask, mac, gateway);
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

    /**
     * A mutable builder in which each setter returns the builder itself for chaining; a field that
     * is never set stays null in the built object.
     */
    public static class Builder {
        private StationInfoIpVersion version;
        private String ip;
        private String mask;
        private String mac;
        private String gateway;

        public Builder withVersion(StationInfoIpVersion version) {
            this.version = version;
            return this;
        }

        public Builder withIp(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder withMask(String mask) {
            this.mask = mask;
            return this;
        }

        public Builder withMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder withGateway(String gateway) {
            this.gateway = gateway;
            return this;
        }

        public StationInfoIpAddrInfo build() {
            return new StationInfoIpAddrInfo(this);
        }
    }
}
