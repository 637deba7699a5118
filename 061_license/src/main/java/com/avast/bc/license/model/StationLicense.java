/*
 * Persistable record of a license assigned to one station within a company, tracking a revision
 * number, a validity limit and a license type. The full constructor passes id, version and valid
 * flag up to Persistable. The copy constructor does the same from another instance, and copy()
 * builds on it to hand callers a separate object. The companyId field is annotated as pointing to
 * a Company.
 */
package com.avast.bc.license.model;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.google.protobuf.ByteString;

public class StationLicense extends Persistable implements BelongsToCompany {
    private ByteString stationId;

    private long revisionNumber;

    private long validUntil;

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    private StationLicenseType licenseType;

    /**
     * Leaves every field at its default, null or zero, for callers that fill it through setters.
     */
    public StationLicense() {
    }

    public StationLicense(
            ByteString id,
            long version,
            boolean valid,
            ByteString companyId,
            ByteString stationId,
            long revisionNumber,
            long validUntil,
            StationLicenseType licenseType
    ) {
        super(id, version, valid);

        this.companyId = companyId;
        this.stationId = stationId;
        this.revisionNumber = revisionNumber;
        this.validUntil = validUntil;
        this.licenseType = licenseType;
    }

    /**
     * Shallow copy: ByteString values are immutable and the enum constant is shared, so the copy
     * can be changed through setters without touching the original.
     */
    public StationLicense(StationLicense other) {
        super(other.id, other.version, other.valid);

        this.companyId = other.companyId;
        this.stationId = other.stationId;
        this.revisionNumber = other.revisionNumber;
        this.validUntil = other.validUntil;
        this.licenseType = other.licenseType;
    }

    @Override
    public StationLicense copy() {
        return new StationLicense(this);
    }

    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
    }

    public long getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(long revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public StationLicenseType getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(StationLicenseType licenseType) {
        this.licenseType = licenseType;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

}
