/*
 * Immutable identity of a station, made of a ByteString id, a name and one NetworkInfoIpAddrInfo
 * address, built through the nested Builder; unlike StationInfo it holds a single address and no
 * OS or product data.
 */
package com.avast.bc.remotedeployment.model.client;

import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.google.protobuf.ByteString;

public class StationIdent {
    private final ByteString id;
    private final String name;
    private final NetworkInfoIpAddrInfo ipAddr;

    private StationIdent(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.ipAddr = builder.ipAddr;
    }

    public ByteString getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public NetworkInfoIpAddrInfo getIpAddr() {
        return ipAddr;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A null argument returns an empty builder; otherwise id, name and ipAddr are carried over by
     * reference, so a caller can change one field, e.g. the name, and keep the other two.
     */
    public static Builder newBuilder(StationIdent stationIdent) {
        return (stationIdent == null) ? new Builder() : new Builder(stationIdent);
    }

    public static class Builder {
        private ByteString id;
        private String name;
        private NetworkInfoIpAddrInfo ipAddr;

        public Builder(StationIdent stationIdent) {
            this.id = stationIdent.id;
            this.name = stationIdent.name;
            this.ipAddr = stationIdent.ipAddr;
        }

        private Builder() { }

        public Builder withId(ByteString id) {
            this.id = id;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withIpAddr(NetworkInfoIpAddrInfo ipAddr) {
            this.ipAddr = ipAddr;
            return this;
        }

        /**
         * Nothing is checked, so any field never set is null.
         */
        public StationIdent build() {
            return new StationIdent(this);
        }
    }
}
