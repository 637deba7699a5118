// Small replacement written for this project: the MAC and IP addresses of a device's network interface.
package com.avast.dm.model;

import java.util.Objects;

public final class IPAddress {

    private final String mac;
    private final String ipv4;
    private final String ipv6;

    private IPAddress(Builder builder) {
        this.mac = builder.mac;
        this.ipv4 = builder.ipv4;
        this.ipv6 = builder.ipv6;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getMac() {
        return mac;
    }

    public String getIpv4() {
        return ipv4;
    }

    public String getIpv6() {
        return ipv6;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IPAddress)) {
            return false;
        }
        IPAddress other = (IPAddress) o;
        return Objects.equals(mac, other.mac) && Objects.equals(ipv4, other.ipv4) && Objects.equals(ipv6, other.ipv6);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mac, ipv4, ipv6);
    }

    @Override
    public String toString() {
        return "IPAddress{mac=" + mac + ", ipv4=" + ipv4 + ", ipv6=" + ipv6 + "}";
    }

    public static final class Builder {

        private String mac;
        private String ipv4;
        private String ipv6;

        public Builder withMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder withIpv4(String ipv4) {
            this.ipv4 = ipv4;
            return this;
        }

        public Builder withIpv6(String ipv6) {
            this.ipv6 = ipv6;
            return this;
        }

        public IPAddress build() {
            return new IPAddress(this);
        }
    }
}
