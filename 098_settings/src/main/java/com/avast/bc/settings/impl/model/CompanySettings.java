/*
 * Holds one company's settings as a persistable record: the owning company's id, the
 * serversForFree flag, a time zone id and the first day of the week. Instances are mutable beans.
 * copy() goes through the copy constructor to produce a field-by-field duplicate that also carries
 * the inherited id, version and valid flag. equals and hashCode combine the inherited state with
 * the same four fields, so the two stay consistent.
 */
package com.avast.bc.settings.impl.model;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.validation.annotation.Validable;
import com.avast.bc.time.FirstDayOfWeek;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@Validable
public class CompanySettings extends Persistable implements BelongsToCompany {
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    private boolean serversForFree;

    private String timeZoneId;

    private FirstDayOfWeek firstDayOfWeek;

    public CompanySettings() {
    }

    /**
     * Full constructor for rebuilding a stored record. id, version and valid go to Persistable,
     * and the other values are stored as given, with no checks or defaults.
     */
    public CompanySettings(ByteString id, long version, boolean valid, ByteString companyId, boolean serversForFree, String timeZoneId, FirstDayOfWeek firstDayOfWeek) {
        super(id, version, valid);
        this.companyId = companyId;
        this.serversForFree = serversForFree;
        this.timeZoneId = timeZoneId;
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /**
     * Copies references, not contents, so the copy shares its ByteString, String and
     * FirstDayOfWeek objects with the original. ByteString and String are immutable.
     */
    public CompanySettings(final CompanySettings other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.serversForFree = other.serversForFree;
        this.timeZoneId = other.timeZoneId;
        this.firstDayOfWeek = other.firstDayOfWeek;
    }

    @Override
    public CompanySettings copy() {
        return new CompanySettings(this);
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public boolean isServersForFree() {
        return serversForFree;
    }

    public void setServersForFree(boolean serversForFree) {
        this.serversForFree = serversForFree;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public FirstDayOfWeek getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(FirstDayOfWeek firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    @Override
    public String toString() {
        // Only this class's four fields are printed, so the inherited id, version and valid do not
        // appear. companyId is formatted through IdUtil.idAsString.
        return Objects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("serversForFree", serversForFree)
                .add("timeZoneId", timeZoneId)
                .add("firstDayOfWeek", firstDayOfWeek)
                .toString();
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, on top of the inherited hash, so equal
        // objects get equal hashes.
        return 31 * super.hashCode() + Objects.hashCode(companyId, serversForFree, timeZoneId, firstDayOfWeek);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes instead of using instanceof, so a subclass instance is never
        // equal to a plain CompanySettings. This keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // The inherited fields are checked by Persistable.equals before this class's own fields
        // are compared.
        if (!super.equals(obj)) {
            return false;
        }
        final CompanySettings other = (CompanySettings) obj;
        // serversForFree is autoboxed for Objects.equal. For the reference fields, Objects.equal
        // treats two nulls as equal.
        return Objects.equal(companyId, other.companyId) &&
                Objects.equal(serversForFree, other.serversForFree) &&
                Objects.equal(timeZoneId, other.timeZoneId) &&
                Objects.equal(firstDayOfWeek, other.firstDayOfWeek);
    }
}
