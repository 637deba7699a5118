/*
 * Immutable pair of a plugin id and checksum bytes, created through a Builder from
 * newStatusChecksum() or copy(). Metadata holds a list of these and Frame holds at most one.
 * Metadata rebuilds each one when copying, and both classes compare them through the equals and
 * hashCode defined here.
 */
package com.avast.bc.core.clientsync.model;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Hex;

public class StatusChecksum {
    private final String pluginId;
    private final ByteString checksum;

    private StatusChecksum(String aPluginId, ByteString aChecksum) {
        pluginId = aPluginId;
        checksum = aChecksum;
    }

    public String getPluginId() {
        return pluginId;
    }

    public ByteString getChecksum() {
        return checksum;
    }

    public static Builder newStatusChecksum() {
        return new Builder();
    }

    public Builder copy() {
        return newStatusChecksum().copyFrom(this);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("[")
            .append("pluginId=" + (pluginId == null ? "None" : pluginId))
            .append(",checksum=" + (checksum == null ? "None" : hexString(checksum.toByteArray())))
            .append("]")
            .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(pluginId, checksum);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final StatusChecksum other = (StatusChecksum)obj;
        // Both plugin id and checksum must match, with two nulls counting as equal, so the same
        // checksum under another plugin id is a different value.
        return Objects.equal(pluginId, other.pluginId) && Objects.equal(checksum, other.checksum);
    }

    private String hexString(byte[] paBytes) {
        if (paBytes == null) {
            return "NONE";
        }
        return Hex.encodeHexString(paBytes);
    }

    public static class Builder {
        private String pluginId;
        private ByteString checksum;

        private Builder() {
            super();
        }

        /**
         * Copies both references from a non-null source. String and ByteString are immutable, so
         * the rebuilt value shares no mutable state.
         */
        public Builder copyFrom(final StatusChecksum statusChecksum) {
            pluginId = statusChecksum.getPluginId();
            checksum = statusChecksum.getChecksum();
            return this;
        }

        public StatusChecksum build() {
            return new StatusChecksum(pluginId, checksum);
        }

        public Builder withPluginId(String aPluginId) {
            pluginId = aPluginId;
            return this;
        }

        public Builder withChecksum(ByteString aChecksum) {
            checksum = aChecksum;
            return this;
        }

    }
}
