/*
 * Persistent record of a flag set on a station within a company, holding the kind of flag and when
 * it was created. Instances come from the nested Builder, from the copy constructor that copy()
 * wraps, or from the no-argument constructor followed by setters. Identifier, version and validity
 * are passed to the ByteStringPersistable superclass, while the four own fields live here. equals
 * and hashCode combine the superclass result with all four own fields, so two flags match only
 * when both parts agree.
 */
package com.avast.bc.station.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

@Validable
public class StationFlag extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Annotated as a foreign reference to Company; getCompanyId returns this value to satisfy
     * BelongsToCompany.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /**
     * Annotated as a foreign reference to Station, the station that carries the flag.
     */
    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    private StationFlagType flagType;

    /**
     * Primitive long, so an unset time reads as 0 rather than null.
     */
    private long createdTime;

    public StationFlag() {
    }

    public StationFlag(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Copies references only; ByteString values and enum constants are immutable, so the copy
     * shares no mutable state declared in this class.
     */
    public StationFlag(StationFlag stationFlag)
    {
        super(stationFlag.id, stationFlag.version, stationFlag.valid);
        this.companyId = stationFlag.companyId;
        this.stationId = stationFlag.stationId;
        this.flagType = stationFlag.flagType;
        this.createdTime = stationFlag.createdTime;
    }

    private StationFlag(Builder builder) {
        super(builder.id, builder.version, builder.valid);
        this.companyId = builder.companyId;
        this.stationId = builder.stationId;
        this.flagType = builder.flagType;
        this.createdTime = builder.createdTime;
    }

    /**
     * Covariant override, so callers get a StationFlag without a cast.
     */
    @Override
    public StationFlag copy() {
        return new StationFlag(this);
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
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
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // StationFlag.
        if (o == null || getClass() != o.getClass()) return false;
        // The superclass comparison runs first, and a mismatch there returns false before any own
        // field is read.
        if (!super.equals(o)) return false;

        StationFlag that = (StationFlag) o;

        if (createdTime != that.createdTime) return false;
        if (companyId != null ? !companyId.equals(that.companyId) : that.companyId != null) return false;
        if (flagType != that.flagType) return false;
        if (stationId != null ? !stationId.equals(that.stationId) : that.stationId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + (stationId != null ? stationId.hashCode() : 0);
        result = 31 * result + (flagType != null ? flagType.hashCode() : 0);
        // Folds the 64-bit time into 32 bits by XORing its high and low halves; for 0x100000001
        // that gives 1 ^ 1 = 0.
        result = 31 * result + (int) (createdTime ^ (createdTime >>> 32));
        return result;
    }

    //region builder
    public static Builder newBuilder() {
        return new StationFlag.Builder();
    }

    public static class Builder {
        protected ByteString id;
        /**
         * Unless overridden, a built flag has version 0 and is valid; an untouched createdTime
         * stays 0 and object fields stay null.
         */
        protected long version = 0;
        protected boolean valid = true;
        private ByteString companyId;
        private ByteString stationId;
        private StationFlagType flagType;
        private long createdTime;

        public StationFlag.Builder withId(ByteString id) {
            this.id = id;
            return this;
        }
        public StationFlag.Builder withVersion(long version) {
            this.version = version;
            return this;
        }
        public StationFlag.Builder withValid(boolean valid) {
            this.valid = valid;
            return this;
        }

        public Builder withCompanyId(ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder withStationId(ByteString stationId) {
            this.stationId = stationId;
            return this;
        }

        public Builder withFlagType(StationFlagType flagType) {
            this.flagType = flagType;
            return this;
        }

        public Builder withCreatedTime(long createdTime) {
            this.createdTime = createdTime;
            return this;
        }

        /**
         * Each call creates a fresh StationFlag from the builder's current values, so one builder
         * can produce several instances.
         */
        public StationFlag build() {
            return new StationFlag(this);
        }
    }
    //endregion
}
