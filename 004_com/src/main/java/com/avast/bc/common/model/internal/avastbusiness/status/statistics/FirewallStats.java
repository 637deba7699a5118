/*
 * Holds two nullable Double counters, incoming and outgoing, set through the nested Builder and
 * exposed read-only by getters. equals, hashCode and toString all go through Guava's Objects
 * helpers, which accept null fields. So partly filled instances can still be compared and printed.
 */
package com.avast.bc.common.model.internal.avastbusiness.status.statistics;

import com.google.common.base.Objects;

public class FirewallStats {

    /**
     * Both fields are final and have no setters, so changing a value means building a new
     * instance.
     */
    private final Double incoming;
    private final Double outgoing;

    private FirewallStats(Builder builder) {
        this.incoming = builder.incoming;
        this.outgoing = builder.outgoing;
    }

    public Double getIncoming() {
        return incoming;
    }

    public Double getOutgoing() {
        return outgoing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FirewallStats that = (FirewallStats) o;
        return Objects.equal(this.incoming, that.incoming)
                && Objects.equal(this.outgoing, that.outgoing);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(incoming, outgoing);
    }

    @Override
    public String toString() {
        // The output takes the form FirewallStats{incoming=1.0, outgoing=2.0}, and a null field
        // prints as the word null.
        return Objects.toStringHelper(this)
                .add("incoming", incoming)
                .add("outgoing", outgoing)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Double incoming;
        private Double outgoing;

        public Builder withIncoming(Double incoming) {
            this.incoming = incoming;
            return this;
        }

        public Builder withOutgoing(Double outgoing) {
            this.outgoing = outgoing;
            return this;
        }

        public FirewallStats build() {
            return new FirewallStats(this);
        }

    }
}
