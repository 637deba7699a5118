/*
 * Pair of incoming and outgoing Double figures that AvastStatistics holds as its firewall stats.
 * Instances are built through newBuilder, withIncoming, withOutgoing and build, and either value
 * may be left null.
 */
package com.avast.bc.product.antivirus.model.status.statistics;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class FirewallStats {
    private final Double incoming;
    private final Double outgoing;

    private FirewallStats(Builder builder) {
        incoming = builder.incoming;
        outgoing = builder.outgoing;
    }

    public Double getIncoming() {
        return incoming;
    }

    public Double getOutgoing() {
        return outgoing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        FirewallStats that = (FirewallStats) o;

        // Objects.equal falls back to Double.equals, which compares bit patterns: two NaN values
        // count as equal, while 0.0 and -0.0 do not.
        return Objects.equal(this.incoming, that.incoming) && Objects.equal(this.outgoing, that.outgoing);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(incoming, outgoing);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("incoming", incoming).add("outgoing", outgoing).toString();
    }

    public static class Builder {
        private Double incoming;
        private Double outgoing;

        /**
         * A Builder may be reused after build; each build call captures the current field values
         * in a new FirewallStats.
         */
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

    public static Builder newBuilder() {
        return new Builder();
    }
}
