/*
 * Lightweight value carrying only a flag's type and creation time, without the identifier, company
 * or station that StationFlag holds. It is filled by setters, by its copy constructor or by its
 * Builder. Two views are equal exactly when both fields match.
 */
package com.avast.bc.station.model;

import com.avast.bc.common.validation.annotation.Validable;

@Validable
public class StationFlagView {

    private StationFlagType flagType;

    /**
     * Primitive long, so a view built without withCreatedTime reports 0.
     */
    private long createdTime;

    public StationFlagView() {

    }

    public StationFlagView(StationFlagView stationFlagView)
    {
        this.flagType = stationFlagView.flagType;
        this.createdTime = stationFlagView.createdTime;
    }

    private StationFlagView(Builder builder) {
        this.flagType = builder.flagType;
        this.createdTime = builder.createdTime;
    }

    public StationFlagType getFlagType() {
        return flagType;
    }

    public void setFlagType(StationFlagType flagType) {
        this.flagType = flagType;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison keeps subclass instances unequal to plain views.
        if (o == null || getClass() != o.getClass()) return false;

        StationFlagView that = (StationFlagView) o;

        if (createdTime != that.createdTime) return false;
        if (flagType != that.flagType) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null flagType contributes 0; the time is then folded by XORing its two 32-bit halves,
        // so CLONED with time 0 hashes to CLONED.hashCode() * 31.
        int result = flagType != null ? flagType.hashCode() : 0;
        result = 31 * result + (int) (createdTime ^ (createdTime >>> 32));
        return result;
    }

    //region builder
    public static Builder newBuilder() {
        return new StationFlagView.Builder();
    }

    public static class Builder {
        private StationFlagType flagType;
        private long createdTime;

        public Builder withFlagType(StationFlagType flagType) {
            this.flagType = flagType;
            return this;
        }

        public Builder withCreatedTime(long createdTime) {
            this.createdTime = createdTime;
            return this;
        }

        /**
         * Each call returns a new view, and the builder stays reusable.
         */
        public StationFlagView build() {
            return new StationFlagView(this);
        }
    }
    //endregion
}
