/*
 * Immutable message combining master agent data, Flags, mirror settings, a request-public-key
 * switch and a master agent id, built only through its Builder. It has the same shape as Status,
 * but its masters part carries a list of agents alongside the revision, and its mirror part
 * carries mode, fallback and config. newBuilder(Update) lets a caller copy an existing update and
 * override single fields. Equals, hashCode and toString cover all five fields.
 */
package com.avast.bc.masteragent.model.client;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class Update {

    private final UpdateMasters masters;
    private final Flags flags;
    private final UpdateMirror mirror;
    /**
     * This is a boxed Boolean, so it has three states: true, false, and null when the builder
     * never set it.
     */
    private final Boolean requestPubKey;
    private final ByteString masterAgentId;

    private Update(final Update.Builder builder) {
        this.masters = builder.masters;
        this.flags = builder.flags;
        this.mirror = builder.mirror;
        this.requestPubKey = builder.requestPubKey;
        this.masterAgentId = builder.masterAgentId;
    }

    public UpdateMasters getMasters() {
        return masters;
    }

    public Flags getFlags() {
        return flags;
    }

    public UpdateMirror getMirror() {
        return mirror;
    }

    public Boolean getRequestPubKey() {
        return requestPubKey;
    }

    public ByteString getMasterAgentId() {
        return masterAgentId;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(masters, flags, mirror, requestPubKey, masterAgentId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Update other = (Update) obj;
        return Objects.equal(this.masters, other.masters) &&
                Objects.equal(this.flags, other.flags) &&
                Objects.equal(this.mirror, other.mirror) &&
                Objects.equal(this.requestPubKey, other.requestPubKey) &&
                Objects.equal(this.masterAgentId, other.masterAgentId);
    }

    @Override
    public String toString() {
        // masterAgentId is printed through ByteString's own toString, not through IdUtil.
        return MoreObjects.toStringHelper(this)
                .add("masters", masters)
                .add("flags", flags)
                .add("mirror", mirror)
                .add("requestPubKey", requestPubKey)
                .add("masterAgentId", masterAgentId)
                .toString();
    }

    public static Update.Builder newBuilder() {
        return new Update.Builder();
    }

    public static Update.Builder newBuilder(Update update) {
        // Null input gives an empty builder with every field null.
        return update == null ? new Update.Builder() : new Update.Builder(update);
    }

    public static class Builder {

        private UpdateMasters masters;
        private Flags flags;
        private UpdateMirror mirror;
        private Boolean requestPubKey;
        private ByteString masterAgentId;

        private Builder() {
        }

        /**
         * The nested masters object is copied by reference. UpdateMasters exposes its agent list,
         * and its copy builder shares that list, so agents added through such a builder also reach
         * this update's masters.
         */
        public Builder(Update update) {
            this.masters = update.masters;
            this.flags = update.flags;
            this.mirror = update.mirror;
            this.requestPubKey = update.requestPubKey;
            this.masterAgentId = update.masterAgentId;
        }

        public Update.Builder withMasters(UpdateMasters masters) {
            this.masters = masters;
            return this;
        }

        public Update.Builder withFlags(Flags flags) {
            this.flags = flags;
            return this;
        }

        public Update.Builder withMirror(UpdateMirror updateMirror) {
            this.mirror = updateMirror;
            return this;
        }

        public Update.Builder withRequestPubKey(Boolean requestPubKey) {
            this.requestPubKey = requestPubKey;
            return this;
        }

        public Update.Builder withMasterAgentId(ByteString masterAgentId) {
            // No length check is made here, unlike StatusMirror's used agent id, so any
            // ByteString, including null, is stored.
            this.masterAgentId = masterAgentId;
            return this;
        }

        public Update build() {
            return new Update(this);
        }
    }
}
