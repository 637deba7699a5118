/*
 * Immutable snapshot combining StatusMasters, Flags, StatusMirror and a master agent id held as a
 * protobuf ByteString, created only through its Builder because the constructor is private.
 * newBuilder(Status) starts from a copy, so one field can be replaced while the rest are kept.
 * Equals, hashCode and toString compare or print all four fields, and any of them may be null.
 */
package com.avast.bc.masteragent.model.client;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class Status {

    private final StatusMasters masters;
    private final Flags flags;
    private final StatusMirror mirror;
    private final ByteString masterAgentId;

    /**
     * Only the builder can call this. Whatever the builder holds at build time, including nulls,
     * is stored unchanged.
     */
    private Status(final Status.Builder builder) {
        this.masters = builder.masters;
        this.flags = builder.flags;
        this.mirror = builder.mirror;
        this.masterAgentId = builder.masterAgentId;
    }

    public StatusMasters getMasters() {
        return masters;
    }

    public Flags getFlags() {
        return flags;
    }

    public StatusMirror getMirror() {
        return mirror;
    }

    public ByteString getMasterAgentId() {
        return masterAgentId;
    }

    @Override
    public int hashCode() {
        // Guava's Objects.hashCode accepts null elements, so an instance with unset fields still
        // hashes without error.
        return Objects.hashCode(masters, flags, mirror, masterAgentId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Status other = (Status) obj;
        return Objects.equal(this.masters, other.masters) &&
                Objects.equal(this.flags, other.flags) &&
                Objects.equal(this.mirror, other.mirror) &&
                Objects.equal(this.masterAgentId, other.masterAgentId);
    }

    @Override
    public String toString() {
        // The id is printed through ByteString's own toString here, unlike StatusMirror and
        // UpdateAgent, which pass their ids to IdUtil.idAsString.
        return MoreObjects.toStringHelper(this)
                .add("masters", masters)
                .add("flags", flags)
                .add("mirror", mirror)
                .add("masterAgentId", masterAgentId)
                .toString();
    }

    public static Status.Builder newBuilder() {
        return new Status.Builder();
    }

    public static Status.Builder newBuilder(Status status) {
        // Accepts null and returns an empty builder, so callers may start from a status that may
        // be absent.
        return status == null ? new Status.Builder() : new Status.Builder(status);
    }

    public static class Builder {

        private StatusMasters masters;
        private Flags flags;
        private StatusMirror mirror;
        private ByteString masterAgentId;

        private Builder() {
        }

        /**
         * Copies references to the nested objects, not deep copies. The argument must be non-null.
         */
        public Builder(Status status) {
            this.masters = status.masters;
            this.flags = status.flags;
            this.mirror = status.mirror;
            this.masterAgentId = status.masterAgentId;
        }

        public Status.Builder withMasters(StatusMasters masters) {
            this.masters = masters;
            return this;
        }

        public Status.Builder withFlags(Flags flags) {
            this.flags = flags;
            return this;
        }

        public Status.Builder withMirror(StatusMirror statusMirror) {
            this.mirror = statusMirror;
            return this;
        }

        public Status.Builder withMasterAgentId(ByteString masterAgentId) {
            this.masterAgentId = masterAgentId;
            return this;
        }

        public Status build() {
            return new Status(this);
        }
    }
}
