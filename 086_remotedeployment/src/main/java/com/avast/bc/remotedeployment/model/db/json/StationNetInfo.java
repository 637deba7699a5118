/*
 * Holds a station's network address information as an immutable JSON value, made up of a format
 * version and a list of per-address records. Jackson fills it through the annotated constructor.
 * Code builds it with newBuilder(), whose withNetInfo methods add records to a growing list
 * instead of replacing it.
 */
package com.avast.bc.remotedeployment.model.db.json;

import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

public class StationNetInfo {

    public static final int VERSION_1 = 1;

    private final Integer version;
    private final List<NetworkInfoIpAddrInfo> netInfo;

    /**
     * A missing "version" key leaves version null here, while the Builder defaults it to 1. A
     * missing "netInfo" key leaves the list null.
     */
    @JsonCreator
    public StationNetInfo(
        @JsonProperty(value = "version") Integer version,
        @JsonProperty(value = "netInfo") List<NetworkInfoIpAddrInfo> netInfo
    ) {
        this.version = version;
        this.netInfo = netInfo;
    }

    /**
     * Takes the builder's own list, not a copy. Calling withNetInfo after build() therefore also
     * changes the list of instances that were already built.
     */
    private StationNetInfo(Builder builder) {
        this.version = builder.version;
        this.netInfo = builder.netInfo;
    }

    public Integer getVersion() {
        return version;
    }

    public List<NetworkInfoIpAddrInfo> getNetInfo() {
        return netInfo;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(version, netInfo);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("version", version)
            .add("netInfo", netInfo)
            .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        StationNetInfo other = (StationNetInfo) obj;
        return Objects.equal(version, other.version) && Objects.equal(netInfo, other.netInfo);
    }

    /**
     * This class offers only this factory. Unlike the sibling classes, there is no builder that
     * starts from an existing instance.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Integer version = VERSION_1;

        /**
         * Starts empty instead of null, so a builder with no withNetInfo calls produces an empty
         * list.
         */
        private List<NetworkInfoIpAddrInfo> netInfo = new ArrayList<>();

        private Builder() {
        }

        public Builder withVersion(Integer version) {
            this.version = version;
            return this;
        }

        public Builder withVersion1() {
            return withVersion(VERSION_1);
        }

        /**
         * Appends instead of replacing. For example, passing two records and then three gives a
         * list of five. A null argument makes addAll throw a NullPointerException.
         */
        public Builder withNetInfo(List<NetworkInfoIpAddrInfo> netInfo) {
            this.netInfo.addAll(netInfo);
            return this;
        }

        /**
         * Adds a single record to the end of the list, so repeated calls build the list up one
         * entry at a time.
         */
        public Builder withNetInfo(NetworkInfoIpAddrInfo netInfo) {
            this.netInfo.add(netInfo);
            return this;
        }

        public StationNetInfo build() {
            return new StationNetInfo(this);
        }
    }
}
