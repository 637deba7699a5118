/*
 * Immutable host-and-port value that can only be made through its Builder. Equality and hash code
 * compare both fields with null-tolerant checks, so two addresses with the same host and a null
 * port are equal and hash alike.
 */
package com.avast.bc.core.clientsync.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Host and port a client is told to connect to, for example when redirected to another data
 * center. Either may be null when not set.
 */
public class InternetAddress {
    private final String host;
    private final Integer port;

    private InternetAddress(String aHost, Integer aPort) {
        host = aHost;
        port = aPort;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    /**
     * Each call returns a fresh builder with both fields null, so any field not set before build()
     * is null in the resulting address.
     */
    public static Builder newInternetAddress() {
        return new Builder();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InternetAddress that = (InternetAddress) o;
        return Objects.equal(host, that.host) && Objects.equal(port, that.port);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(host, port);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("host", host)
                .add("port", port)
                .toString();
    }

    /**
     * Mutable and meant for a single caller: each build() copies the current host and port into a
     * new address, so the builder can be reused and later changes to it do not alter addresses
     * already built.
     */
    public static class Builder {
        private String host;
        private Integer port;

        private Builder() {
            super();
        }

        public InternetAddress build() {
            return new InternetAddress(host, port);
        }

        public Builder withHost(String aHost) {
            host = aHost;
            return this;
        }

        public Builder withPort(Integer aPort) {
            port = aPort;
            return this;
        }
    }
}
