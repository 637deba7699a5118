/*
 * Persistent record of a station reinstall within a company: the hardware identifier, the current
 * station, the station it came from, when the reinstall happened and how it was resolved.
 * Identifier, version and validity go to the ByteStringPersistable superclass, while the six own
 * fields live here. Instances come from the nested Builder, from the copy constructor that copy()
 * wraps, or from the no-argument constructor plus setters. equals and hashCode consult the
 * superclass first and then all six own fields, so both parts must agree.
 */
package com.avast.bc.station.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

@Validable
public class StationReinstall extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Annotated as a foreign reference to Company; it is returned by the BelongsToCompany accessor
     * getCompanyId.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    private String hwUniqueId;

    /**
     * stationId and originId are both annotated as foreign references to Station, so one record
     * links two station rows.
     */
    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString originId;

    /**
     * Primitive long, so an unset time reads as 0.
     */
    private long reinstallTime;
    /**
     * Null until assigned; the builder leaves it null unless withReinstallAction is called.
     */
    private StationReinstallResolveAction reinstallAction;

    public StationReinstall() {
    }

    public StationReinstall(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Copies references only; ByteString, String and enum values are immutable, so the copy shares
     * no mutable state declared here.
     */
    public StationReinstall(StationReinstall stationReinstall)
    {
        super(stationReinstall.id, stationReinstall.version, stationReinstall.valid);
        this.companyId = stationReinstall.companyId;
        this.hwUniqueId = stationReinstall.hwUniqueId;
        this.stationId = stationReinstall.stationId;
        this.originId = stationReinstall.originId;
        this.reinstallTime = stationReinstall.reinstallTime;
        this.reinstallAction = stationReinstall.reinstallAction;
    }

    /**
     * Private; it is reached only from Builder.build.
     */
    private StationReinstall(Builder builder) {
        super(builder.id, builder.version, builder.valid);
        this.companyId = builder.companyId;
        this.hwUniqueId = builder.hwUniqueId;
        this.stationId = builder.stationId;
        this.originId = builder.originId;
        this.reinstallTime = builder.reinstallTime;
        this.reinstallAction = builder.reinstallAction;
    }

    /**
     * Covariant override, so callers get a StationReinstall without a cast.
     */
    @Override
    public StationReinstall copy() {
        return new StationReinstall(this);
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public String getHwUniqueId() {
        return hwUniqueId;
    }

    public void setHwUniqueId(String hwUniqueId) {
        this.hwUniqueId = hwUniqueId;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
    }

    public ByteString getOriginId() {
        return originId;
    }

    public void setOriginId(ByteString originId) {
        this.originId = originId;
    }

    public long getReinstallTime() {
        return reinstallTime;
    }

    public void setReinstallTime(long reinstallTime) {
        this.reinstallTime = reinstallTime;
    }

    public StationReinstallResolveAction getReinstallAction() {
        return reinstallAction;
    }

    public void setReinstallAction(StationReinstallResolveAction reinstallAction) {
        this.reinstallAction = reinstallAction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check keeps a subclass instance from comparing equal to a plain
        // StationReinstall.
        if (o == null || getClass() != o.getClass()) return false;
        // A superclass mismatch returns false before any own field is examined.
        if (!super.equals(o)) return false;

        StationReinstall that = (StationReinstall) o;

        if (reinstallTime != that.reinstallTime) return false;
        if (companyId != null ? !companyId.equals(that.companyId) : that.companyId != null) return false;
        if (hwUniqueId != null ? !hwUniqueId.equals(that.hwUniqueId) : that.hwUniqueId != null) return false;
        if (originId != null ? !originId.equals(that.originId) : that.originId != null) return false;
        // Enum identity comparison, which also treats two nulls as equal.
        if (reinstallAction != that.reinstallAction) return false;
        if (stationId != null ? !stationId.equals(that.stationId) : that.stationId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and mixes in each field with the multiplier 31; a null
        // reference contributes 0, which keeps the result consistent with equals.
        int result = super.hashCode();
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + (hwUniqueId != null ? hwUniqueId.hashCode() : 0);
        result = 31 * result + (stationId != null ? stationId.hashCode() : 0);
        result = 31 * result + (originId != null ? originId.hashCode() : 0);
        // XORs the high and low halves of the time; for reinstallTime 0x200000003 that gives 2 ^ 3
        // = 1.
        result = 31 * result + (int) (reinstallTime ^ (reinstallTime >>> 32));
        result = 31 * result + (reinstallAction != null ? reinstallAction.hashCode() : 0);
        return result;
    }

    //region builder
    public static Builder newBuilder() {
        return new StationReinstall.Builder();
    }

    public static class Builder {
        protected ByteString id;
        /**
         * Unless overridden, a built record has version 0 and is valid; the other fields stay null
         * or 0.
         */
        protected long version = 0;
        protected boolean valid = true;
        private ByteString companyId;
        private String hwUniqueId;
        private ByteString stationId;
        private ByteString originId;
        private long reinstallTime;
        private StationReinstallResolveAction reinstallAction;

        public Builder withId(ByteString id) {
            this.id = id;
            return this;
        }

        public Builder withVersion(long version) {
            this.version = version;
            return this;
        }

        public Builder withValid(boolean valid) {
            this.valid = valid;
            return this;
        }

        public Builder withCompanyId(ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder withHwUniqueId(String hwUniqueId) {
            this.hwUniqueId = hwUniqueId;
            return this;
        }

        public Builder withStationId(ByteString stationId) {
            this.stationId = stationId;
            return this;
        }

        public Builder withOriginId(ByteString originId) {
            this.originId = originId;
            return this;
        }

        public Builder withReinstallTime(long reinstallTime) {
            this.reinstallTime = reinstallTime;
            return this;
        }

        public Builder withReinstallAction(StationReinstallResolveAction reinstallAction) {
            this.reinstallAction = reinstallAction;
            return this;
        }

        /**
         * Each call returns a new instance built from the builder's current values.
         */
        public StationReinstall build() {
            return new StationReinstall(this);
        }
    }
    //endregion
}
