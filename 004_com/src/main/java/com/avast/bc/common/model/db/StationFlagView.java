package com.avast.bc.common.model.db;

import com.avast.bc.common.validation.annotation.Validable;

/**
 * Carries only the type and time of a StationFlag, with no id, company or station; StationDetail
 * holds these in its flags list.
 */
@Validable
public class StationFlagView {
    private StationFlagType flagType;
    private long createdTime;

    public StationFlagView() {
    }

    public StationFlagView(StationFlagView other) {
        this.flagType = other.flagType;
        this.createdTime = other.createdTime;
    }

    private StationFlagView(StationFlagView.Builder builder) {
        this.flagType = builder.flagType;
        this.createdTime = builder.createdTime;
    }

    /**
     * Getter method for the Station flag type.
     *
     * @return Returns the flag type of the Station flag.
     */
    public StationFlagType getFlagType() {
        return this.flagType;
    }

    /**
     * Setter method for the Station flag type.
     *
     * @param flagType Sets the flag type of the Station flag.
     */
    public void setFlagType(StationFlagType flagType) {
        this.flagType = flagType;
    }

    /**
     * Getter method for the Station flag created time.
     *
     * @return Returns the created time of the Station flag.
     */
    public long getCreatedTime() {
        return this.createdTime;
    }

    /**
     * Setter method for the Station flag created time.
     *
     * @param createdTime - the created time.
     */
    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Only the type and created time count, so two flags of the same type and time are equal even
     * if they came from different stations.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        StationFlagView that = (StationFlagView) o;

        if (createdTime != that.createdTime)
            return false;

        if (flagType != that.flagType)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = flagType != null ? flagType.hashCode() : 0;
        // Folds the long time into an int the same way as StationFlag.hashCode.
        result = 31 * result + (int) (createdTime ^ (createdTime >>> 32));
        return result;
    }

    public static StationFlagView.Builder newBuilder() {
        return new StationFlagView.Builder();
    }

    public static class Builder {
        private StationFlagType flagType;
        private long createdTime;

        public StationFlagView.Builder withFlagType(StationFlagType flagType) {
            this.flagType = flagType;
            return this;
        }

        public StationFlagView.Builder withCreatedTime(long createdTime) {
            this.createdTime = createdTime;
            return this;
        }

        /**
         * Performs no checks: flagType stays null and createdTime stays 0 when unset.
         */
        public StationFlagView build() {
            return new StationFlagView(this);
        }
    }
}
