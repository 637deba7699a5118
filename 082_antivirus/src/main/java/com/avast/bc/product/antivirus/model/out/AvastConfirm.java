/*
 * Immutable outgoing message built from six optional values: three Long request fields, two
 * CargoCtl controls and a chest transfer limit. The nested builder collects them and can be cloned
 * from another builder to derive variants. It also offers buildOrNull, so a caller can skip
 * sending a message that would carry nothing. equals, hashCode and toString cover every field, so
 * two confirms with the same six values are interchangeable.
 */
package com.avast.bc.product.antivirus.model.out;

import com.avast.bc.station.cargo.CargoCtl;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class AvastConfirm {

    private final Long requestStatusInfo;
    private final Long requestTodayStats;
    private final Long requestChestList;
    private final CargoCtl infections;
    private final CargoCtl statistics;
    /**
     * Holds the same CargoCtl object that was passed to the builder, not a copy of it.
     */
    private final Integer chestTransferLimit;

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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AvastConfirm that = (AvastConfirm) o;
        return Objects.equal(requestStatusInfo, that.requestStatusInfo) &&
                Objects.equal(requestTodayStats, that.requestTodayStats) &&
                Objects.equal(requestChestList, that.requestChestList) &&
                Objects.equal(infections, that.infections) &&
                Objects.equal(statistics, that.statistics) &&
                Objects.equal(chestTransferLimit, that.chestTransferLimit);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(requestStatusInfo, requestTodayStats, requestChestList, infections, statistics, chestTransferLimit);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("requestStatusInfo", requestStatusInfo)
                .add("requestTodayStats", requestTodayStats)
                .add("requestChestList", requestChestList)
                .add("infections", infections)
                .add("statistics", statistics)
                .add("chestTransferLimit", chestTransferLimit)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Starts a new builder preloaded with every value the given builder currently holds. Later
     * setters on either builder do not affect the other, though both still refer to the same
     * CargoCtl objects. Passing null throws a NullPointerException when the copy constructor reads
     * its fields.
     */
    public static Builder newBuilder(Builder builder) {
        return new Builder(builder);
    }

    public static class Builder {

        private Long requestStatusInfo;
        private Long requestTodayStats;
        private Long requestChestList;
        private CargoCtl infections;
        private CargoCtl statistics;
        private Integer chestTransferLimit;

        /**
         * Declared explicitly because the copy constructor below would otherwise remove the
         * default constructor that newBuilder() relies on.
         */
        public Builder() {
        }

        public Builder(final Builder builder) {
            this.requestStatusInfo = builder.requestStatusInfo;
            this.requestTodayStats = builder.requestTodayStats;
            this.requestChestList = builder.requestChestList;
            this.infections = builder.infections;
            this.statistics = builder.statistics;
            this.chestTransferLimit = builder.chestTransferLimit;
        }

        public Builder withRequestStatusInfo(final Long requestStatusInfo) {
            this.requestStatusInfo = requestStatusInfo;
            return this;
        }

        public Builder withRequestTodayStats(final Long requestTodayStats) {
            this.requestTodayStats = requestTodayStats;
            return this;
        }

        public Builder withRequestChestList(final Long requestChestList) {
            this.requestChestList = requestChestList;
            return this;
        }

        public Builder withInfections(final CargoCtl infections) {
            this.infections = infections;
            return this;
        }

        public Builder withStatistics(final CargoCtl statistics) {
            this.statistics = statistics;
            return this;
        }

        public Builder withChestTransferLimit(final Integer chestTransferLimit) {
            this.chestTransferLimit = chestTransferLimit;
            return this;
        }

        /**
         * Builds unconditionally, so the result may be an instance whose getters all return null;
         * buildOrNull is the variant that refuses an empty result.
         */
        public AvastConfirm build() {
            return new AvastConfirm(this);
        }

        /**
         * Returns null only when all six fields are still null. A builder holding just one value,
         * say a chest transfer limit of 10, still yields a confirm. A Long set to 0 counts as
         * present; only null is treated as absent.
         */
        public AvastConfirm buildOrNull() {
            if (requestStatusInfo == null && requestTodayStats == null && requestChestList == null && infections == null && statistics == null && chestTransferLimit == null) {
                return null;
            } else {
                return this.build();
            }
        }
    }
}
