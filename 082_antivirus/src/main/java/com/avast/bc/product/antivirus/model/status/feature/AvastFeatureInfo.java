/*
 * Immutable pair of feature status and type, built only through the nested builder. newBuilder
 * gives an empty builder, the with methods fill it, and build copies its current values into a new
 * instance.
 */
package com.avast.bc.product.antivirus.model.status.feature;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * State of one antivirus feature on a station; either field may be null when the client did not send it.
 */
public class AvastFeatureInfo {

    private final FeatureStatus status;
    private final FeatureType type;

    /**
     * Copies the two values at build time, so later calls on the same builder do not change
     * instances already built.
     */
    private AvastFeatureInfo(Builder builder) {
        this.status = builder.status;
        this.type = builder.type;
    }

    public FeatureStatus getStatus() {
        return status;
    }

    public FeatureType getType() {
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
        final AvastFeatureInfo other = (AvastFeatureInfo) obj;
        // Two infos with null status and the same type are equal.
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
     * Mutable and reusable. A value never set stays null, so newBuilder().withType(t).build()
     * yields a null status.
     */
    public static class Builder {

        private FeatureStatus status;
        private FeatureType type;

        public Builder withStatus(final FeatureStatus status) {
            this.status = status;
            return this;
        }

        public Builder withType(final FeatureType type) {
            this.type = type;
            return this;
        }

        public AvastFeatureInfo build() {
            return new AvastFeatureInfo(this);
        }
    }
}
