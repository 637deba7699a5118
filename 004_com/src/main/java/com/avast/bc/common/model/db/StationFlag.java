package com.avast.bc.common.model.db;


import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

/**
 * A flag of a given type attached to one station of one company, with the time it was created.
 */
@Validable
public class StationFlag extends Persistable implements BelongsToCompany {
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /**
     * stationId refers to the Station that carries this flag.
     */
    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    private StationFlagType flagType;
    private long createdTime;

    public StationFlag() {
    }

    public StationFlag(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Copies all fields. ByteString is immutable in protobuf, so sharing the ids does not tie the
     * copy to the original.
     */
    public StationFlag(StationFlag other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.stationId = other.stationId;
        this.flagType = other.flagType;
        this.createdTime = other.createdTime;
    }

    /**
     * Only Builder.build calls this constructor.
     */
    private StationFlag(StationFlag.Builder builder) {
        super(builder.id, builder.version, builder.valid);
        this.companyId = builder.companyId;
        this.stationId = builder.stationId;
        this.flagType = builder.flagType;
        this.createdTime = builder.createdTime;
    }

    @Override
    public StationFlag copy() {
        return new StationFlag(this);
    }

    /**
     * Getter method for the Company ID
     *
     * @return Returns the Company Id.
     */
    @Override
    public ByteString getCompanyId() {
        return this.companyId;
    }

    /**
     * Setter method for the Company ID
     *
     * @param companyId Sets the Company Id.
     */
    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    /**
     * Getter method for the Station ID
     *
     * @return Returns the Station Id.
     */
    public ByteString getStationId() {
        return this.stationId;
    }

    /**
     * Setter method for the Station ID
     *
     * @param stationId Sets the Station Id.
     */
    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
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
     * Equality needs the Persistable part and all four fields to match. flagType is an enum, so
     * comparing it with != is exact.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        StationFlag that = (StationFlag) o;

        if (createdTime != that.createdTime)
            return false;
        if (companyId != null ? !companyId.equals(that.companyId) : that.companyId != null)
            return false;
        if (flagType != that.flagType)
            return false;
        if (stationId != null ? !stationId.equals(that.stationId) : that.stationId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + (stationId != null ? stationId.hashCode() : 0);
        result = 31 * result + (flagType != null ? flagType.hashCode() : 0);
        // Folds the 64-bit time into an int by XOR of its high and low halves, the same as
        // Long.hashCode. For example, (1L << 32) | 5 gives 1 ^ 5 = 4.
        result = 31 * result + (int) (createdTime ^ (createdTime >>> 32));
        return result;
    }

    public static StationFlag.Builder newBuilder() {
        return new StationFlag.Builder();
    }

    public static class Builder {

        protected ByteString id;
        /**
         * A builder defaults to version 0 and valid true; id stays null unless set.
         */
        protected long version = 0L;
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

        public StationFlag.Builder withCompanyId(ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        public StationFlag.Builder withStationId(ByteString stationId) {
            this.stationId = stationId;
            return this;
        }

        public StationFlag.Builder withFlagType(StationFlagType flagType) {
            this.flagType = flagType;
            return this;
        }

        public StationFlag.Builder withCreatedTime(long createdTime) {
            this.createdTime = createdTime;
            return this;
        }

        /**
         * Performs no checks: any field left unset stays null or 0.
         */
        public StationFlag build() {
            return new StationFlag(this);
        }
    }
}
