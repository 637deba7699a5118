/*
 * Immutable snapshot of one station: its id, name, description, address list, three OS strings,
 * ProductInfo list, and state, progress and result values. All eleven fields come from the nested
 * Builder, and the private constructor copies them one to one. A field added to one of the two
 * classes must therefore be added to the other, to the copying Builder constructor and to this
 * constructor. StationInfoRelatedResponse hands these objects out as lists.
 */
package com.avast.bc.remotedeployment.model.client;

import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.google.protobuf.ByteString;

import java.util.List;

public class StationInfo {
    private final ByteString id;
    private final String name;
    private final String description;
    /**
     * Held as the list reference given to the builder, not a copy, and getIpAddrs returns that
     * same list.
     */
    private final List<NetworkInfoIpAddrInfo> ipAddrs;
    private final String osType;
    private final String osFullName;
    private final String osVersion;
    private final List<ProductInfo> products;
    /**
     * State is a plain string rather than an enum, so no value is checked when building.
     */
    private final String state;
    /**
     * Progress and result are boxed, so null means the builder never received a value, which
     * differs from 0.
     */
    private final Integer progress;
    private final Integer result;


    private StationInfo(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.description = builder.description;
        this.ipAddrs = builder.ipAddrs;
        this.osType = builder.osType;
        this.osFullName = builder.osFullName;
        this.osVersion = builder.osVersion;
        this.products = builder.products;
        this.state = builder.state;
        this.progress = builder.progress;
        this.result = builder.result;
    }

    public ByteString getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<NetworkInfoIpAddrInfo> getIpAddrs() {
        return ipAddrs;
    }

    public String getOsType() {
        return osType;
    }

    public String getOsFullName() {
        return osFullName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public List<ProductInfo> getProducts() {
        return products;
    }

    public String getState() {
        return state;
    }

    public Integer getProgress() {
        return progress;
    }

    public Integer getResult() {
        return result;
    }

    public static Builder newBuilder() { return new Builder(); }

    /**
     * A null argument gives an empty builder and any other value a builder preloaded with all
     * eleven fields, so newBuilder(info).withState(s).withProgress(100).build() changes two fields
     * and keeps the other nine from info.
     */
    public static Builder newBuilder(StationInfo stationIdent) {
        return (stationIdent == null) ? new Builder() : new Builder(stationIdent);
    }

    public static class Builder {
        private ByteString id;
        private String name;
        private String description;
        private List<NetworkInfoIpAddrInfo> ipAddrs;
        private String osType;
        private String osFullName;
        private String osVersion;
        private List<ProductInfo> products;
        private String state;
        private Integer progress;
        private Integer result;


        /**
         * Public and unguarded: a null obj throws NullPointerException on the first field read.
         */
        public Builder(StationInfo obj) {
            this.id = obj.id;
            this.name = obj.name;
            this.description = obj.description;
            this.ipAddrs = obj.ipAddrs;
            this.osType = obj.osType;
            this.osFullName = obj.osFullName;
            this.osVersion = obj.osVersion;
            this.products = obj.products;
            this.state = obj.state;
            this.progress = obj.progress;
            this.result = obj.result;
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
        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }
        public Builder withIpAddrs(List<NetworkInfoIpAddrInfo> ipAddrs) {
            this.ipAddrs = ipAddrs;
            return this;
        }
        public Builder withOsType(String osType) {
            this.osType = osType;
            return this;
        }
        public Builder withOsFullName(String osFullName) {
            this.osFullName = osFullName;
            return this;
        }
        public Builder withOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }
        /**
         * Stores the given list itself, so later changes the caller makes to it show up in the
         * built StationInfo.
         */
        public Builder withProducts(List<ProductInfo> products) {
            this.products = products;
            return this;
        }
        public Builder withState(String state) {
            this.state = state;
            return this;
        }
        public Builder withProgress(Integer progress) {
            this.progress = progress;
            return this;
        }
        public Builder withResult(Integer result) {
            this.result = result;
            return this;
        }

        /**
         * Builds without checks; any field never set is null.
         */
        public StationInfo build() {
            return new StationInfo(this);
        }
    }
}
