/*
 * Persistable record of a station reinstall within a company. It links a hardware unique id to the
 * station it now maps to and, through originId, to the station id held before a merge. Instances
 * come from the plain constructors plus setters, from the copy constructor, or from the nested
 * Builder, and all of these fill the same six fields. equals and hashCode first defer to
 * Persistable and then cover all six fields, so the two stay consistent.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

@Validable
public class StationReinstall extends Persistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass=Company.class)
    private ByteString companyId;

    private String hwUniqueId;

    @ForeignObjectProperty(foreignClass=Station.class)
    private ByteString stationId;

    /**
     * Contains original stationId before changing its value due to reinstall station merge.
     */
    @ForeignObjectProperty(foreignClass=Station.class)
    private ByteString originId;

    private long reinstallTime;

    /**
     * How the reinstall was resolved: NONE, MERGED or DELETED. It stays null if never set, and
     * equals and hashCode handle null as a distinct value.
     */
    private StationReinstallResolveAction reinstallAction;

    public StationReinstall() {
    }

    public StationReinstall(final ByteString id, final long version, final boolean valid) {
        super(id, version, valid);
    }

    /**
     * Reads Persistable's id, version and valid fields directly and copies every field; the copy
     * shares the immutable ByteString references and the enum constant.
     */
    public StationReinstall(final StationReinstall other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.hwUniqueId = other.hwUniqueId;
        this.stationId = other.stationId;
        this.originId = other.originId;
        this.reinstallTime = other.reinstallTime;
        this.reinstallAction = other.reinstallAction;
    }

    /**
     * Private, so only the nested Builder calls it. It takes the builder's current values, which
     * means later changes to the builder do not alter instances it has already built.
     */
    private StationReinstall(final Builder builder) {
        super(builder.id, builder.version, builder.valid);
        this.companyId = builder.companyId;
        this.hwUniqueId = builder.hwUniqueId;
        this.stationId = builder.stationId;
        this.originId = builder.originId;
        this.reinstallTime = builder.reinstallTime;
        this.reinstallAction = builder.reinstallAction;
    }

    @Override
    public StationReinstall copy() {
        return new StationReinstall(this);
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public String getHwUniqueId() {
        return hwUniqueId;
    }

    public void setHwUniqueId(final String hwUniqueId) {
        this.hwUniqueId = hwUniqueId;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(final ByteString stationId) {
        this.stationId = stationId;
    }

    public ByteString getOriginId() {
        return originId;
    }

    public void setOriginId(final ByteString originId) {
        this.originId = originId;
    }

    public long getReinstallTime() {
        return reinstallTime;
    }

    public void setReinstallTime(final long reinstallTime) {
        this.reinstallTime = reinstallTime;
    }

    public StationReinstallResolveAction getReinstallAction() {
        return reinstallAction;
    }

    public void setReinstallAction(final StationReinstallResolveAction reinstallAction) {
        this.reinstallAction = reinstallAction;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Compares the inherited state through Persistable.equals before the fields here; the
        // class check above guarantees the cast below succeeds.
        if (!super.equals(o)) {
            return false;
        }

        final StationReinstall that = (StationReinstall) o;

        if (reinstallTime != that.reinstallTime) {
            return false;
        }
        if (companyId != null ? !companyId.equals(that.companyId) : that.companyId != null) {
            return false;
        }
        if (hwUniqueId != null ? !hwUniqueId.equals(that.hwUniqueId) : that.hwUniqueId != null) {
            return false;
        }
        if (originId != null ? !originId.equals(that.originId) : that.originId != null) {
            return false;
        }
        // Enum constants are singletons, so a reference comparison is enough, and it also treats
        // two nulls as equal.
        if (reinstallAction != that.reinstallAction) {
            return false;
        }
        if (stationId != null ? !stationId.equals(that.stationId) : that.stationId != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Seeds with Persistable's hash and folds in each field with the usual 31 multiplier,
        // counting nulls as 0, over the same fields that equals compares.
        int result = super.hashCode();
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + (hwUniqueId != null ? hwUniqueId.hashCode() : 0);
        result = 31 * result + (stationId != null ? stationId.hashCode() : 0);
        result = 31 * result + (originId != null ? originId.hashCode() : 0);
        // Folds the 64-bit time into an int by XOR-ing its halves; for example, 0x100000002 gives
        // 1 XOR 2 = 3.
        result = 31 * result + (int) (reinstallTime ^ (reinstallTime >>> 32));
        result = 31 * result + (reinstallAction != null ? reinstallAction.hashCode() : 0);
        return result;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Fluent builder: each with method sets one field and returns the same builder. version
     * defaults to 0 and valid to true, while id and every other field stay null or 0 unless set.
     */
    public static class Builder {
        protected ByteString id;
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

        public Builder withReinstallAction(StationReinstallResolveAction action) {
            this.reinstallAction = action;
            return this;
        }

        /**
         * Creates a fresh StationReinstall from the current values on each call; it validates
         * nothing, so ids that were never set stay null.
         */
        public StationReinstall build() {
            return new StationReinstall(this);
        }
    }
}
