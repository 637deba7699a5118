/*
 * Immutable set of confirmations holding three Long request values, two CargoCtl values for
 * infections and statistics, and a chest transfer limit, built through the nested Builder. A
 * builder can start empty with newBuilder() or be seeded from another builder with
 * newBuilder(Builder), which copies all six field values so the two builders can then be changed
 * independently. buildOrNull lets a caller produce nothing when no field was set, returning null
 * only while all six fields are still null, whereas build always returns a new instance. equals,
 * hashCode and toString cover the same six fields.
 */
package com.avast.bc.common.model.internal.avastbusiness.out;

import com.avast.bc.common.model.internal.CargoCtl;
import com.google.common.base.Objects;

/**
 * Contains confirms that client received the data
 */
public class AvastConfirm {

    private final Long requestStatusInfo;
    private final Long requestTodayStats;
    private final Long requestChestList;
    /**
     * Stored as the reference passed in, so a builder copy and every instance built from it share
     * the same CargoCtl object.
     */
    private final CargoCtl infections;
    private final CargoCtl statistics;
    /**
     * Boxed Integer, so null means no limit was given, which is distinct from 0.
     */
    private final Integer chestTransferLimit;

    /**
     * Private constructor used by the Builder
     *
     * @param builder
     */
    private AvastConfirm(Builder builder) {
        requestStatusInfo = builder.requestStatusInfo;
        requestTodayStats = builder.requestTodayStats;
        requestChestList = builder.requestChestList;
        infections = builder.infections;
        statistics = builder.statistics;
        chestTransferLimit = builder.chestTransferLimit;
    }

    public Long getRequestStatusInfo() {
        return requestStatusInfo;
    }

    public Long getRequestTodayStats() {
        return requestTodayStats;
    }

    public Long getRequestChestList() {
        return requestChestList;
    }

    public CargoCtl getInfections() {
        return infections;
    }

    public CargoCtl getStatistics() {
        return statistics;
    }

    public Integer getChestTransferLimit() {
        return chestTransferLimit;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AvastConfirm other = (AvastConfirm) obj;
        // Compares all six fields in turn, with two nulls counting as equal; the getClass check
        // above makes objects of any other class unequal.
        return Objects.equal(requestStatusInfo, other.requestStatusInfo)
                && Objects.equal(requestTodayStats, other.requestTodayStats)
                && Objects.equal(requestChestList, other.requestChestList)
                && Objects.equal(infections, other.infections)
                && Objects.equal(statistics, other.statistics)
                && Objects.equal(chestTransferLimit, other.chestTransferLimit);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the six fields compared in equals, so equal confirms always get equal
        // hash codes.
        return Objects.hashCode(requestStatusInfo,
                requestTodayStats,
                requestChestList,
                infections,
                statistics,
                chestTransferLimit);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("requestStatusInfo", requestStatusInfo)
                .add("requestTodayStats", requestTodayStats)
                .add("requestChestList", requestChestList)
                .add("infections", infections)
                .add("statistics", statistics)
                .add("chestTransferLimit", chestTransferLimit)
                .toString();
    }

    /**
     * Creates new Builder for AvastConfirm
     *
     * @return new Builder instance
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Creates Builder for AvastConfirm based on existing Builder
     *
     * @param builder
     * @return new Builder instance
     */
    public static Builder newBuilder(Builder builder) {
        // Delegates to the copy constructor; passing null throws NullPointerException there when
        // the first field is read.
        return new Builder(builder);
    }

    /**
     * Builder for AvastConfirm
     */
    public static class Builder {

        private Long requestStatusInfo;
        private Long requestTodayStats;
        private Long requestChestList;
        private CargoCtl infections;
        private CargoCtl statistics;
        private Integer chestTransferLimit;

        public Builder() {

        }

        /**
         * Copies the six field references, so later with calls on either builder leave the other
         * unchanged: setting withChestTransferLimit(5) on the copy keeps the original's limit as
         * it was. The CargoCtl objects themselves are shared, not copied.
         */
        public Builder(Builder builder) {
            requestStatusInfo = builder.requestStatusInfo;
            requestTodayStats = builder.requestTodayStats;
            requestChestList = builder.requestChestList;
            infections = builder.infections;
            statistics = builder.statistics;
            chestTransferLimit = builder.chestTransferLimit;
        }

        public Builder withRequestStatusInfo(Long requestStatusInfo) {
            this.requestStatusInfo = requestStatusInfo;
            return this;
        }

        public Builder withRequestTodayStats(Long requestTodayStats) {
            this.requestTodayStats = requestTodayStats;
            return this;
        }

        public Builder withRequestChestList(Long requestChestList) {
            this.requestChestList = requestChestList;
            return this;
        }

        public Builder withInfections(CargoCtl infections) {
            this.infections = infections;
            return this;
        }

        public Builder withStatistics(CargoCtl statistics) {
            this.statistics = statistics;
            return this;
        }

        public Builder withChestTransferLimit(Integer chestTransferLimit) {
            this.chestTransferLimit = chestTransferLimit;
            return this;
        }

        /**
         * No check on the fields, so this returns an instance even when every field is null;
         * buildOrNull is the variant that returns null in that case.
         */
        public AvastConfirm build() {
            return new AvastConfirm(this);
        }

        /**
         * Checks the builder for all null fields.
         * If all fields are null returns null instead of AvastConfirm
         *
         * @return AvastConfirm instance or null
         */
        public AvastConfirm buildOrNull() {
            // Only null counts as unset: a builder with just chestTransferLimit set to 0 still
            // builds an instance, while a fresh builder returns null. Any field added to the
            // Builder must also join this check, or an object holding only that field would be
            // dropped as null.
            if (requestStatusInfo == null && requestTodayStats == null
                    && requestChestList == null && infections == null
                    && statistics == null && chestTransferLimit == null) {
                return null;
            }
            return build();
        }

    }
}
