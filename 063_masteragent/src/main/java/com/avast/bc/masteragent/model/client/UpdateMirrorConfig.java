/*
 * Holds an update-mirror configuration of four optional values: a revision, a list of preferred
 * ids as ByteStrings, a sniff period and a server port. Instances are only created through the
 * nested Builder, which can start empty or from an existing config. The built object has no
 * setters, but it keeps the caller's list reference as given. Equality and hashing cover all four
 * values; toString reports the list's size rather than its contents.
 */
package com.avast.bc.masteragent.model.client;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;

public class UpdateMirrorConfig {

    /**
     * Boxed Integer, so null means the value was never set on the builder, unlike a primitive that
     * would default to 0.
     */
    private final Integer revision;

    private final List<ByteString> preferred;

    private final Integer sniffPeriod;

    private final Integer serverPort;

    /**
     * Reads the builder's fields once, so later calls on the same builder do not change an object
     * that is already built.
     */
    private UpdateMirrorConfig(Builder builder) {
        this.revision = builder.revision;
        this.preferred = builder.preferred;
        this.sniffPeriod = builder.sniffPeriod;
        this.serverPort = builder.serverPort;
    }

    public List<ByteString> getPreferred() {
        return preferred;
    }

    public Integer getSniffPeriod() {
        return sniffPeriod;
    }

    public Integer getRevision() {
        return revision;
    }

    public Integer getServerPort() {
        return serverPort;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(revision, serverPort, preferred, sniffPeriod);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final UpdateMirrorConfig other = (UpdateMirrorConfig) obj;
        // All four fields must match via Guava's null-tolerant equal; two nulls count as equal,
        // and the lists are compared with List.equals, element by element.
        return Objects.equal(this.revision, other.revision)
                && Objects.equal(this.serverPort, other.serverPort)
                && Objects.equal(this.preferred, other.preferred)
                && Objects.equal(this.sniffPeriod, other.sniffPeriod);
    }

    @Override
    public String toString() {
        // A null list and an empty list both print as size 0 here, although equals tells them
        // apart.
        return MoreObjects.toStringHelper(this)
                .add("revision", revision)
                .add("serverPort", serverPort)
                .add("preferred size", preferred != null ? preferred.size() : 0)
                .add("sniffPeriod", sniffPeriod)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A null argument yields an empty builder instead of failing, so callers can pass an optional
     * existing config straight through.
     */
    public static Builder newBuilder(UpdateMirrorConfig updateMirror) {
        return updateMirror != null ? new Builder(updateMirror) : new Builder();
    }

    public static class Builder {

        private Integer revision;

        private List<ByteString> preferred;

        private Integer sniffPeriod;

        private Integer serverPort;

        private Builder() {
        }

        /**
         * Dereferences the argument, so calling this constructor directly with null throws
         * NullPointerException; newBuilder(UpdateMirrorConfig) guards against that.
         */
        public Builder(UpdateMirrorConfig updateMirror) {
            revision = updateMirror.revision;
            preferred = updateMirror.preferred;
            sniffPeriod = updateMirror.sniffPeriod;
            serverPort = updateMirror.serverPort;
        }

        public Builder withRevision(Integer revision) {
            this.revision = revision;
            return this;
        }

        public Builder withPreferred(List<ByteString> preferred) {
            this.preferred = preferred;
            return this;
        }

        public Builder withSniffPeriod(Integer sniffPeriod) {
            this.sniffPeriod = sniffPeriod;
            return this;
        }

        public Builder withServerPort(Integer serverPort) {
            this.serverPort = serverPort;
            return this;
        }

        /**
         * Each call returns a new instance, and repeated builds from one builder share the same
         * list reference.
         */
        public UpdateMirrorConfig build() {
            return new UpdateMirrorConfig(this);
        }
    }
}
