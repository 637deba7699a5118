/*
 * Holds a pair of nullable Double counters, scanned and spam, set through the nested Builder and
 * read through getters. Equality compares both with Guava's null-safe equal, and hashCode combines
 * them in order. So two instances with identical values, including both null, are equal and hash
 * alike.
 */
package com.avast.bc.common.model.internal.avastbusiness.status.statistics;

import com.google.common.base.Objects;

public class AntispamStats {

    private final Double scanned;
    private final Double spam;

    private AntispamStats(Builder builder) {
        this.scanned = builder.scanned;
        this.spam = builder.spam;
    }

    public Double getScanned() {
        return scanned;
    }

    public Double getSpam() {
        return spam;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AntispamStats that = (AntispamStats) o;
        // Boxed Double equality applies here, so 0.0 and -0.0 differ while NaN equals NaN.
        return Objects.equal(this.scanned, that.scanned)
                && Objects.equal(this.spam, that.spam);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(scanned, spam);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("scanned", scanned)
                .add("spam", spam)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Double scanned;
        private Double spam;

        public Builder withScanned(Double scanned) {
            this.scanned = scanned;
            return this;
        }

        public Builder withSpam(Double spam) {
            this.spam = spam;
            return this;
        }

        /**
         * A value that was never set stays null, so a fresh builder yields an instance whose
         * getters both return null.
         */
        public AntispamStats build() {
            return new AntispamStats(this);
        }

    }
}
