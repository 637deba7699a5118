/*
 * Immutable snapshot that combines three revision counters with the status info, today's
 * statistics and two cargo statuses, assembled through the nested builder. Every field is nullable
 * and build runs no checks, so a partly filled status is valid and any getter may return null. The
 * revisions are boxed Longs here, unlike the primitive revision in the chest info model, so an
 * unset revision reads as null rather than 0. equals, hashCode and toString walk the same seven
 * fields in the same order, and equality defers to the nested objects' own equals methods.
 */
package com.avast.bc.product.antivirus.model.status;

import com.avast.bc.product.antivirus.model.status.statistics.AvastStatistics;
import com.avast.bc.station.cargo.CargoStatus;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class AvastStatus {

    /**
     * Held as a Long so that null can be told apart from revision 0.
     */
    private final Long revisionStatusInfo;
    private final Long revisionChest;
    private final Long revisionTodayStats;
    private final AvastStatusInfo statusInfo;
    /**
     * References passed to the builder are kept as they are, so a later change inside those
     * objects shows through this snapshot.
     */
    private final AvastStatistics todayStats;
    private final CargoStatus infectionsStatus;
    private final CargoStatus statisticsStatus;

    private AvastStatus(Builder builder) {
        revisionStatusInfo = builder.revisionStatusInfo;
        revisionChest = builder.revisionChest;
        revisionTodayStats = builder.revisionTodayStats;
        statusInfo = builder.statusInfo;
        todayStats = builder.todayStats;
        infectionsStatus = builder.infectionsStatus;
        statisticsStatus = builder.statisticsStatus;
    }

    public Long getRevisionStatusInfo() {
        return revisionStatusInfo;
    }

    public Long getRevisionChest() {
        return revisionChest;
    }

    public Long getRevisionTodayStats() {
        return revisionTodayStats;
    }

    public AvastStatusInfo getStatusInfo() {
        return statusInfo;
    }

    public AvastStatistics getTodayStats() {
        return todayStats;
    }

    public CargoStatus getInfectionsStatus() {
        return infectionsStatus;
    }

    public CargoStatus getStatisticsStatus() {
        return statisticsStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The cast follows the exact-class check, so a subclass instance never compares equal. All
        // seven fields must match, and null is equal only to null.
        AvastStatus that = (AvastStatus) o;
        return Objects.equal(revisionStatusInfo, that.revisionStatusInfo) &&
                Objects.equal(revisionChest, that.revisionChest) &&
                Objects.equal(revisionTodayStats, that.revisionTodayStats) &&
                Objects.equal(statusInfo, that.statusInfo) &&
                Objects.equal(todayStats, that.todayStats) &&
                Objects.equal(infectionsStatus, that.infectionsStatus) &&
                Objects.equal(statisticsStatus, that.statisticsStatus);
    }

    @Override
    public int hashCode() {
        // Guava hashes the seven values as one array in field order, so reordering the arguments
        // changes every hash while equality stays the same. This method must keep listing exactly
        // the fields that equals compares.
        return Objects.hashCode(revisionStatusInfo, revisionChest, revisionTodayStats, statusInfo, todayStats, infectionsStatus, statisticsStatus);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("revisionStatusInfo", revisionStatusInfo)
                .add("revisionChest", revisionChest)
                .add("revisionTodayStats", revisionTodayStats)
                .add("statusInfo", statusInfo)
                .add("todayStats", todayStats)
                .add("infectionsStatus", infectionsStatus)
                .add("statisticsStatus", statisticsStatus)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each setter replaces one value and returns the builder. build reads the values at call time,
     * so setters applied after build do not change the instance already returned.
     */
    public static class Builder {

        private Long revisionStatusInfo;
        private Long revisionChest;
        private Long revisionTodayStats;
        private AvastStatusInfo statusInfo;
        private AvastStatistics todayStats;
        private CargoStatus infectionsStatus;
        private CargoStatus statisticsStatus;

        public Builder withRevisionStatusInfo(final Long revisionStatusInfo) {
            this.revisionStatusInfo = revisionStatusInfo;
            return this;
        }

        public Builder withRevisionChest(final Long revisionChest) {
            this.revisionChest = revisionChest;
            return this;
        }

        public Builder withRevisionTodayStats(final Long revisionTodayStats) {
            this.revisionTodayStats = revisionTodayStats;
            return this;
        }

        public Builder withStatusInfo(final AvastStatusInfo statusInfo) {
            this.statusInfo = statusInfo;
            return this;
        }

        public Builder withTodayStats(final AvastStatistics todayStats) {
            this.todayStats = todayStats;
            return this;
        }

        public Builder withInfectionsStatus(final CargoStatus infectionsStatus) {
            this.infectionsStatus = infectionsStatus;
            return this;
        }

        public Builder withStatisticsStatus(final CargoStatus statisticsStatus) {
            this.statisticsStatus = statisticsStatus;
            return this;
        }

        public AvastStatus build() {
            return new AvastStatus(this);
        }
    }
}
