/*
 * Statistics snapshot pairing a Long date with a nested FirewallStats. It is assembled through
 * newBuilder, the with methods in any order, and then build. Both fields may stay null, since the
 * Builder checks nothing.
 */
package com.avast.bc.product.antivirus.model.status.statistics;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class AvastStatistics {
    private final Long date;
    private final FirewallStats statsFw;

    private AvastStatistics(Builder builder) {
        date = builder.date;
        statsFw = builder.statsFw;
    }

    public Long getDate() {
        return date;
    }

    public FirewallStats getStatsFw() {
        return statsFw;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AvastStatistics that = (AvastStatistics) o;

        // Compares date with Long.equals and statsFw with FirewallStats.equals, so equality goes
        // by value down into the nested stats; null matches only null.
        return Objects.equal(this.date, that.date) && Objects.equal(this.statsFw, that.statsFw);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals uses, in the same order, so equal objects always
        // get equal hashes.
        return Objects.hashCode(date, statsFw);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("date", date).add("statsFw", statsFw).toString();
    }

    public static class Builder {
        private Long date;
        private FirewallStats statsFw;

        public Builder withDate(Long date) {
            this.date = date;

            return this;
        }

        public Builder withStatsFw(FirewallStats statsFw) {
            this.statsFw = statsFw;

            return this;
        }

        public AvastStatistics build() {
            return new AvastStatistics(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
