/*
 * Groups a Long date with an antispam stats object and a firewall stats object into one immutable
 * record assembled by the nested Builder. Equality and hashing cascade into the nested objects'
 * own equals and hashCode. So two records match only when the date and both nested value sets
 * match.
 */
package com.avast.bc.common.model.internal.avastbusiness.status.statistics;

import com.google.common.base.Objects;

public class AvastStatistics {

    /**
     * Raw Long with no unit or conversion applied here; it is stored and compared exactly as
     * supplied.
     */
    private final Long date;
    private final AntispamStats statsAs;
    private final FirewallStats statsFw;

    private AvastStatistics(Builder builder) {
        this.date = builder.date;
        this.statsAs = builder.statsAs;
        this.statsFw = builder.statsFw;
    }

    public Long getDate() {
        return date;
    }

    public AntispamStats getStatsAs() {
        return statsAs;
    }

    public FirewallStats getStatsFw() {
        return statsFw;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AvastStatistics that = (AvastStatistics) o;
        return Objects.equal(this.date, that.date)
                && Objects.equal(this.statsAs, that.statsAs)
                && Objects.equal(this.statsFw, that.statsFw);
    }

    @Override
    public int hashCode() {
        // Guava hashes the three fields as an array in this order, and a null field contributes
        // zero to the result.
        return Objects.hashCode(date, statsAs, statsFw);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("date", date)
                .add("statsAs", statsAs)
                .add("statsFw", statsFw)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Long date;
        private AntispamStats statsAs;
        private FirewallStats statsFw;

        public Builder withDate(Long date) {
            this.date = date;
            return this;
        }

        public Builder withStatsAs(AntispamStats statsAs) {
            this.statsAs = statsAs;
            return this;
        }

        public Builder withStatsFw(FirewallStats statsFw) {
            this.statsFw = statsFw;
            return this;
        }

        /**
         * The with-methods may be called in any order or skipped; missing parts stay null in the
         * built record.
         */
        public AvastStatistics build() {
            return new AvastStatistics(this);
        }

    }
}
