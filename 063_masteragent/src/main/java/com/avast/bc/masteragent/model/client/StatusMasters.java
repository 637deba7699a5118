/*
 * Immutable wrapper around one nullable Integer revision, created through its Builder; equality
 * and hashing depend on that revision alone.
 */
package com.avast.bc.masteragent.model.client;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class StatusMasters {

    private final Integer revision;

    private StatusMasters(final StatusMasters.Builder builder) {
        this.revision = builder.revision;
    }

    public Integer getRevision() {
        return revision;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode over one element computes 31 plus the element's hash. A revision of 5
        // hashes to 31 + 5 = 36, and a null revision to 31.
        return Objects.hashCode(revision);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final StatusMasters other = (StatusMasters) obj;
        return Objects.equal(this.revision, other.revision);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("revision", revision)
                .toString();
    }

    public static StatusMasters.Builder newBuilder() {
        return new StatusMasters.Builder();
    }

    /**
     * Unlike Status.newBuilder, this makes no null check. The argument must be non-null because
     * the copy constructor reads its revision directly.
     */
    public static StatusMasters.Builder newBuilder(StatusMasters statusMasters) {
        return new StatusMasters.Builder(statusMasters);
    }

    public static class Builder {

        private Integer revision;

        private Builder() {
        }

        public Builder(StatusMasters statusMasters) {
            this.revision = statusMasters.revision;
        }

        public StatusMasters.Builder withRevision(Integer revision) {
            this.revision = revision;
            return this;
        }

        public StatusMasters build() {
            return new StatusMasters(this);
        }
    }
}
