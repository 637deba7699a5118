/*
 * Holds one license certificate entry (issue date, update validity limit, license count and
 * license id) in final fields, with equality, hashing and printing over all four. The dates are
 * plain long values, and the code does not fix their unit or epoch.
 */
package com.avast.bc.common.model.web.license;

import com.google.common.base.Objects;

public class LicenseFileCertificate {
    private final long issuedDate;
    private final long updateValidThru;
    private final long licenseCount;
    private final String licenseId;

    public LicenseFileCertificate(long issuedDate, long updateValidThru, long licenseCount, String licenseId) {
        this.issuedDate = issuedDate;
        this.updateValidThru = updateValidThru;
        this.licenseCount = licenseCount;
        this.licenseId = licenseId;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public long getLicenseCount() {
        return licenseCount;
    }

    public long getIssuedDate() {
        return issuedDate;
    }

    public long getUpdateValidThru() {
        return updateValidThru;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("issuedDate", issuedDate)
                .add("updateValidThru", updateValidThru)
                .add("licenseCount", licenseCount)
                .add("licenseId", licenseId)
                .toString();
    }

    @Override
    public int hashCode() {
        // The hash covers the same four fields that equals compares, so certificates that are
        // equal by value also hash alike, as hash-based collections require.
        return Objects.hashCode(issuedDate, updateValidThru, licenseCount, licenseId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final LicenseFileCertificate other = (LicenseFileCertificate) obj;
        // The long fields are boxed for Objects.equal, which compares them by value; licenseId may
        // be null on both sides and still match.
        return Objects.equal(issuedDate, other.issuedDate)
                && Objects.equal(updateValidThru, other.updateValidThru)
                && Objects.equal(licenseCount, other.licenseCount)
                && Objects.equal(licenseId, other.licenseId);
    }

}
