/*
 * Immutable status snapshot for display, holding three Long revision values for status info, chest
 * and today's statistics, next to the status info itself, today's statistics and two CargoStatus
 * values for infections and statistics. It is filled through the nested Builder, whose with
 * methods each set one field and return the same builder so calls chain, and build copies the
 * current values into the private constructor. No field is checked, so any of them may be null in
 * the result. equals and hashCode combine all seven fields, and statusInfo is compared through
 * AvastStatusInfo's own field-by-field equals.
 */
package com.avast.bc.common.model.internal.avastbusiness.status;

import com.avast.bc.station.cargo.CargoStatus;
import com.avast.bc.common.model.internal.avastbusiness.status.statistics.AvastStatistics;
import com.google.common.base.Objects;

/**
 * Status object containing all the data necessary for client to display status
 */
public class AvastStatus {

    /**
     * The three revisions are boxed Long, so unlike the primitive revisionChest in AvastChestInfo
     * an unset revision stays null here rather than becoming 0.
     */
    private final Long revisionStatusInfo;
    private final Long revisionChest;
    private final Long revisionTodayStats;
    /**
     * Equality of this field depends on AvastStatusInfo.equals, which in turn compares each of its
     * six nested parts.
     */
    private final AvastStatusInfo statusInfo;
    private final AvastStatistics todayStats;
    private final CargoStatus infectionsStatus;
    private final CargoStatus statisticsStatus;

    /**
     * Private constructor used by the Builder
     *
     * @param builder
     */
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
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AvastStatus other = (AvastStatus) obj;
        // All seven fields must match, with two nulls counting as equal; two snapshots that differ
        // only in revisionChest, say 4 against 5, are unequal.
        return Objects.equal(revisionStatusInfo, other.revisionStatusInfo)
                && Objects.equal(revisionChest, other.revisionChest)
                && Objects.equal(revisionTodayStats, other.revisionTodayStats)
                && Objects.equal(statusInfo, other.statusInfo)
                && Objects.equal(todayStats, other.todayStats)
                && Objects.equal(infectionsStatus, other.infectionsStatus)
                && Objects.equal(statisticsStatus, other.statisticsStatus);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the seven fields compared in equals, so equal snapshots hash alike;
        // nested objects contribute through their own hashCode.
        return Objects.hashCode(revisionStatusInfo,
                revisionChest,
                revisionTodayStats,
                statusInfo,
                todayStats,
                infectionsStatus,
                statisticsStatus);
    }

    @Override
    public String toString() {
        // Nested values print through their own toString, so statusInfo appears as a nested
        // AvastStatusInfo{...} listing its six parts.
        return Objects.toStringHelper(this)
                .add("revisionStatusInfo", revisionStatusInfo)
                .add("revisionChest", revisionChest)
                .add("revisionTodayStats", revisionTodayStats)
                .add("statusInfo", statusInfo)
                .add("todayStats", todayStats)
                .add("infectionsStatus", infectionsStatus)
                .add("statisticsStatus", statisticsStatus)
                .toString();
    }

    /**
     * Creates new Builder for AvastStatus
     *
     * @return new Builder instance
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder for AvastStatus
     */
    public static class Builder {

        /**
         * Every Builder field starts null, and there is no copy constructor, so each snapshot is
         * assembled from a fresh builder.
         */
        private Long revisionStatusInfo;
        private Long revisionChest;
        private Long revisionTodayStats;
        private AvastStatusInfo statusInfo;
        private AvastStatistics todayStats;
        private CargoStatus infectionsStatus;
        private CargoStatus statisticsStatus;

        public Builder() {

        }

        public Builder withRevisionStatusInfo(Long revisionStatusInfo) {
            this.revisionStatusInfo = revisionStatusInfo;
            return this;
        }

        public Builder withRevisionChest(Long revisionChest) {
            this.revisionChest = revisionChest;
            return this;
        }

        public Builder withRevisionTodayStats(Long revisionTodayStats) {
            this.revisionTodayStats = revisionTodayStats;
            return this;
        }

        public Builder withStatusInfo(AvastStatusInfo statusInfo) {
            this.statusInfo = statusInfo;
            return this;
        }

        public Builder withTodayStats(AvastStatistics todayStats) {
            this.todayStats = todayStats;
            return this;
        }

        public Builder withInfectionsStatus(CargoStatus infectionsStatus) {
            this.infectionsStatus = infectionsStatus;
            return this;
        }

        public Builder withStatisticsStatus(CargoStatus statisticsStatus) {
            this.statisticsStatus = statisticsStatus;
            return this;
        }

        /**
         * Performs no validation; a snapshot built with no with calls has all seven fields null,
         * and building again after a change yields a second snapshot sharing the unchanged
         * references.
         */
        public AvastStatus build() {
            return new AvastStatus(this);
        }
    }
}
