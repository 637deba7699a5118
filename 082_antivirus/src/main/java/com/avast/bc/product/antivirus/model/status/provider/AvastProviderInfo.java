/*
 * Immutable pair of provider status and type, assembled through newBuilder, withStatus, withType
 * and build. The private constructor copies the builder's values, and equals, hashCode and
 * toString use both fields.
 */
package com.avast.bc.product.antivirus.model.status.provider;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * State of one protection provider (shield) on a station; either field may be null when the client did not send it.
 */
public class AvastProviderInfo {

    private final ProviderStatus status;
    private final ProviderType type;

    /**
     * Copies at build time, so reusing a builder after build does not affect earlier instances.
     */
    private AvastProviderInfo(Builder builder) {
        this.status = builder.status;
        this.type = builder.type;
    }

    public ProviderStatus getStatus() {
        return status;
    }

    public ProviderType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(status, type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AvastProviderInfo other = (AvastProviderInfo) obj;
        // Compares both fields with Objects.equal, so null statuses match. Different types make
        // the infos unequal even when the status is the same.
        return Objects.equal(this.status, other.status) && Objects.equal(this.type, other.type);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("status", status)
                .add("type", type)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Either setter may be skipped, and the missing value is null in the built info.
     */
    public static class Builder {

        private ProviderStatus status;
        private ProviderType type;

        public Builder withStatus(final ProviderStatus status) {
            this.status = status;
            return this;
        }

        public Builder withType(final ProviderType type) {
            this.type = type;
            return this;
        }

        public AvastProviderInfo build() {
            return new AvastProviderInfo(this);
        }
    }
}
