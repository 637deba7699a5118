/*
 * Immutable holder, filled through a builder, of a revision number and a list of address entries.
 * build hands both values to the private constructor, and equals, hashCode and toString cover
 * exactly these two.
 */
package com.avast.bc.product.antivirus.model.status.network;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

/**
 * Network addresses of a station with the revision of their format, as kept in the station's
 * network info blob. The revision is -1 when no blob was stored.
 */
public class NetworkInfo {

    private final Integer revision;
    private final List<NetworkInfoIpAddrInfo> ipList;

    private NetworkInfo(Builder builder) {
        this.revision = builder.revision;
        // Stores the builder's list reference, so later changes to that list show through
        // getIpList and alter hashCode.
        this.ipList = builder.ipList;
    }

    public Integer getRevision() {
        return revision;
    }

    /**
     * The list as handed to the builder, not copied.
     */
    public List<NetworkInfoIpAddrInfo> getIpList() {
        return ipList;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(revision, ipList);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final NetworkInfo other = (NetworkInfo) obj;
        // List equality depends on order: the same addresses in another order make the infos
        // unequal. A null list equals only another null list.
        return Objects.equal(this.revision, other.revision) && Objects.equal(this.ipList, other.ipList);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("revision", revision)
                .add("ipList", ipList)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Integer revision;
        private List<NetworkInfoIpAddrInfo> ipList;

        public Builder withRevision(final Integer revision) {
            this.revision = revision;
            return this;
        }

        /**
         * Sets the address list despite its name; nothing here copies or checks it.
         */
        public Builder withNetworkInfoIpAddrInfo(final List<NetworkInfoIpAddrInfo> ipList) {
            this.ipList = ipList;
            return this;
        }

        public NetworkInfo build() {
            return new NetworkInfo(this);
        }
    }
}
