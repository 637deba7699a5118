/*
 * Immutable record of a mirror client's state: its client status, the id and IP of the agent it
 * uses, a config revision and a master status, all nullable and set through the Builder. The
 * builder's withUsedAgentId accepts only null or 16-byte ids, so a built instance never holds a
 * used agent id of another length. toString renders that id through IdUtil.idAsString. Equals
 * compares all five fields, while hashCode leaves configRevision out.
 */
package com.avast.bc.masteragent.model.client;

import com.avast.bc.masteragent.model.MasterAgentMirrorClientStatus;
import com.avast.bc.masteragent.model.MasterAgentMirrorMasterStatus;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class StatusMirror {

    private final MasterAgentMirrorClientStatus status;
    private final ByteString usedAgentId;
    private final NetworkInfoIpAddrInfo usedAgentIp;
    private final Integer configRevision;
    private final MasterAgentMirrorMasterStatus masterStatus;

    private StatusMirror(final StatusMirror.Builder builder) {
        this.status = builder.status;
        this.usedAgentId = builder.usedAgentId;
        this.usedAgentIp = builder.usedAgentIp;
        this.configRevision = builder.configRevision;
        this.masterStatus = builder.masterStatus;
    }

    public MasterAgentMirrorClientStatus getStatus() {
        return status;
    }

    public ByteString getUsedAgentId() {
        return usedAgentId;
    }

    public NetworkInfoIpAddrInfo getUsedAgentIp() {
        return usedAgentIp;
    }

    public Integer getConfigRevision() {
        return configRevision;
    }

    public MasterAgentMirrorMasterStatus getMasterStatus() {
        return masterStatus;
    }

    @Override
    public int hashCode() {
        // configRevision is not part of the hash. The equals/hashCode contract still holds,
        // because instances equal under equals also agree on the four hashed fields. Two mirrors
        // that differ only in revision do get the same hash.
        return Objects.hashCode(status, usedAgentId, usedAgentIp, masterStatus);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final StatusMirror other = (StatusMirror) obj;
        return Objects.equal(this.status, other.status) &&
                Objects.equal(this.usedAgentId, other.usedAgentId) &&
                Objects.equal(this.usedAgentIp, other.usedAgentIp) &&
                Objects.equal(this.configRevision, other.configRevision) &&
                Objects.equal(this.masterStatus, other.masterStatus);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("status", status)
                .add("usedAgentId", IdUtil.idAsString(usedAgentId))
                .add("usedAgentIp", usedAgentIp)
                .add("configRevision", configRevision)
                .add("masterStatus", masterStatus)
                .toString();
    }

    public static StatusMirror.Builder newBuilder() {
        return new StatusMirror.Builder();
    }

    /**
     * No null check is made here. The argument must be non-null because the copy constructor reads
     * its fields directly.
     */
    public static StatusMirror.Builder newBuilder(StatusMirror statusMirror) {
        return new StatusMirror.Builder(statusMirror);
    }

    public static class Builder {

        private MasterAgentMirrorClientStatus status;
        private ByteString usedAgentId;
        private NetworkInfoIpAddrInfo usedAgentIp;
        private Integer configRevision;
        private MasterAgentMirrorMasterStatus masterStatus;

        private Builder() {
        }

        /**
         * The id copied here was already length-checked when the source was built, so skipping
         * withUsedAgentId keeps the 16-byte rule intact.
         */
        public Builder(StatusMirror statusMirror) {
            this.status = statusMirror.status;
            this.usedAgentId = statusMirror.usedAgentId;
            this.usedAgentIp = statusMirror.usedAgentIp;
            this.configRevision = statusMirror.configRevision;
            this.masterStatus = statusMirror.masterStatus;
        }

        public StatusMirror.Builder withStatus(MasterAgentMirrorClientStatus status) {
            this.status = status;
            return this;
        }

        /**
         * Null passes the check and clears any earlier id.
         */
        public StatusMirror.Builder withUsedAgentId(ByteString usedAgentId) {
            // ids that are not 16 bytes long are ignored
            if (usedAgentId != null && usedAgentId.size() != 16) {
                // Returning early keeps whatever id was set before. After
                // withUsedAgentId(sixteenByteId).withUsedAgentId(twentyByteId), the builder still
                // holds the sixteen-byte id, and no exception tells the caller.
                return this;
            }
            this.usedAgentId = usedAgentId;
            return this;
        }

        public StatusMirror.Builder withUsedAgentIp(NetworkInfoIpAddrInfo usedAgentIp) {
            this.usedAgentIp = usedAgentIp;
            return this;
        }

        public StatusMirror.Builder withConfigRevision(Integer configRevision) {
            this.configRevision = configRevision;
            return this;
        }

        public StatusMirror.Builder withMasterStatus(MasterAgentMirrorMasterStatus masterStatus) {
            this.masterStatus = masterStatus;
            return this;
        }

        public StatusMirror build() {
            return new StatusMirror(this);
        }

    }
}
