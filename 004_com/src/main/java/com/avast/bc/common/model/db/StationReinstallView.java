/*
 * Record that pairs reinstall data with display labels: the current station id and label, a second
 * station id with its label, and the reinstall time, all scoped to a company. It follows the same
 * construction scheme as StationReinstall, with plain constructors plus setters, a copy
 * constructor behind copy(), and a nested Builder, but it has no resolve-action field. equals and
 * hashCode defer to Persistable first and then cover the six fields here, labels included, so two
 * views that differ only in a label are unequal.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

@Validable
public class StationReinstallView extends Persistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass=Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass=Station.class)
    private ByteString stationId;
    /**
     * Label for stationId, kept separate from the id; equals compares it, so changing a label
     * changes equality.
     */
    private String stationLabel;

    /**
     * Second station reference, annotated as a Station foreign key like stationId; originLabel
     * holds its label.
     */
    @ForeignObjectProperty(foreignClass=Station.class)
    private ByteString originId;
    private String originLabel;

    private long reinstallTime;

    public StationReinstallView() {
    }

    public StationReinstallView(final ByteString id, final long version, final boolean valid) {
        super(id, version, valid);
    }

    /**
     * Reads Persistable's id, version and valid fields directly and copies all six fields; the
     * immutable ByteStrings and the Strings are shared by reference.
     */
    public StationReinstallView(final StationReinstallView other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.stationId = other.stationId;
        this.stationLabel = other.stationLabel;
        this.originId = other.originId;
        this.originLabel = other.originLabel;
        this.reinstallTime = other.reinstallTime;
    }

    /**
     * Private, so only the nested Builder calls it. It takes the builder's current values, so
     * later builder changes leave built views untouched.
     */
    private StationReinstallView(final Builder builder) {
        super(builder.id, builder.version, builder.valid);
        this.companyId = builder.companyId;
        this.stationId = builder.stationId;
        this.stationLabel = builder.stationLabel;
        this.originId = builder.originId;
        this.originLabel = builder.originLabel;
        this.reinstallTime = builder.reinstallTime;
    }

    @Override
    public StationReinstallView copy() {
        return new StationReinstallView(this);
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(final ByteString stationId) {
        this.stationId = stationId;
    }

    public String getStationLabel() {
        return stationLabel;
    }

    public void setStationLabel(final String stationLabel) {
        this.stationLabel = stationLabel;
    }

    public String getOriginLabel() {
        return originLabel;
    }

    public void setOriginLabel(final String originLabel) {
        this.originLabel = originLabel;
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

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Compares the inherited state first; the class check above makes the cast below succeed.
        if (!super.equals(o)) {
            return false;
        }

        final StationReinstallView that = (StationReinstallView) o;

        // The primitive time is compared first; each check below treats two nulls as equal and a
        // single null as unequal.
        if (reinstallTime != that.reinstallTime) {
            return false;
        }
        if (companyId != null ? !companyId.equals(that.companyId) : that.companyId != null) {
            return false;
        }
        if (originId != null ? !originId.equals(that.originId) : that.originId != null) {
            return false;
        }
        if (originLabel != null ? !originLabel.equals(that.originLabel) : that.originLabel != null) {
            return false;
        }
        if (stationId != null ? !stationId.equals(that.stationId) : that.stationId != null) {
            return false;
        }
        if (stationLabel != null ? !stationLabel.equals(that.stationLabel) : that.stationLabel != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from Persistable's hash and mixes in each field with multiplier 31, counting null
        // as 0, over the fields that equals compares.
        int result = super.hashCode();
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + (stationId != null ? stationId.hashCode() : 0);
        result = 31 * result + (stationLabel != null ? stationLabel.hashCode() : 0);
        result = 31 * result + (originId != null ? originId.hashCode() : 0);
        result = 31 * result + (originLabel != null ? originLabel.hashCode() : 0);
        // XOR of the time's high and low halves; for example, 0x200000005 gives 2 XOR 5 = 7.
        result = 31 * result + (int) (reinstallTime ^ (reinstallTime >>> 32));
        return result;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Fluent builder like StationReinstall.Builder, with version defaulting to 0 and valid to
     * true. It has setters for the labels and none for a resolve action.
     */
    public static class Builder {
        protected ByteString id;
        protected long version = 0;
        protected boolean valid = true;

        private ByteString companyId;
        private ByteString stationId;
        private String stationLabel;
        private ByteString originId;
        private String originLabel;
        private long reinstallTime;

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

        public Builder withStationId(ByteString stationId) {
            this.stationId = stationId;
            return this;
        }

        public Builder withStationLabel(String stationLabel) {
            this.stationLabel = stationLabel;
            return this;
        }

        public Builder withOriginId(ByteString originId) {
            this.originId = originId;
            return this;
        }

        public Builder withOriginLabel(String originLabel) {
            this.originLabel = originLabel;
            return this;
        }

        public Builder withReinstallTime(long reinstallTime) {
            this.reinstallTime = reinstallTime;
            return this;
        }

        /**
         * Returns a new view on every call, without validation, so fields that were never set stay
         * null or 0.
         */
        public StationReinstallView build() {
            return new StationReinstallView(this);
        }
    }
}
