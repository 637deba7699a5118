/*
 * Grants a license feature code to a company, tied to one station, with an optional start and
 * expiry. Both dates are nullable Long values that stay null unless a constructor or setter
 * supplies them.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

@Validable
public class LicenseFeature  extends Persistable  implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /**
     * Refers to a Station record as a foreign object.
     */
    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    private BCLicenseFeature code;

    public LicenseFeature() {
    }

    public LicenseFeature(LicenseFeature other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.stationId = other.stationId;
        this.code = other.code;
        this.startDate = other.startDate;
        this.expireDate = other.expireDate;
    }

    /**
     * Assigns the inherited id, version and valid fields directly after an implicit no-arg super
     * call, unlike the copy constructor, which passes them to super.
     */
    public LicenseFeature(ByteString id, long v, boolean valid, ByteString companyId, ByteString stationId, BCLicenseFeature code, Long startDate, Long expireDate) {
        this.id = id;
        this.version = v;
        this.valid = valid;
        this.companyId = companyId;
        this.stationId = stationId;
        this.code = code;
        this.startDate = startDate;
        this.expireDate = expireDate;
    }

    /**
     * Although declared below the constructors, these initializers run before any constructor
     * body, so the values assigned in the constructors win.
     */
    private Long startDate = null;
    private Long expireDate = null;

    public BCLicenseFeature getCode() {
        return code;
    }

    public void setCode(BCLicenseFeature code) {
        this.code = code;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Long expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Declared to return Persistable, so callers must cast to use LicenseFeature methods.
     */
    @Override
    public Persistable copy() {
        return new LicenseFeature(this);
    }

    @Override
    public ByteString getCompanyId() {
        return this.companyId;
    }
}
