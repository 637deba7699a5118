/*
 * Mutable record of an imported license file that belongs to a company, built on the
 * ByteString-keyed persistable base. Callers can check an id or a whole record with the static
 * checkLicenseFile methods, and copy() duplicates every field through the copy constructor. equals
 * compares every field here plus whatever the base class compares, while hashCode uses only a
 * subset of them.
 */
package com.avast.bc.license.impl.store.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
public class LicenseFileRecord extends ByteStringPersistable implements BelongsToCompany {
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    private boolean inUse;
    private long timeImported;
    private ByteString fileBlob;
    private long lastUpdated;
    private String fileHash;

    /**
     * Throws IllegalArgumentException for a null id or one with zero bytes.
     */
    public static void checkLicenseFile(ByteString licenseFileId) {
        Preconditions.checkArgument(licenseFileId != null && !licenseFileId.isEmpty(), "License file id must not be null or empty.");
    }

    /**
     * The null check comes first so that getId() is never called on null; the id check above runs
     * after it.
     */
    public static void checkLicenseFile(LicenseFileRecord licenseFileRecord) {
        Preconditions.checkArgument(licenseFileRecord != null, "License file must not be null");
        checkLicenseFile(licenseFileRecord.getId());
    }


    /**
     * Leaves every field at its default: null references, false and zero.
     */
    public LicenseFileRecord() {}

    /**
     * Sets only the base identity fields and the company; inUse, the times, the blob and the hash
     * stay at their defaults until their setters are called.
     */
    public LicenseFileRecord(ByteString id, long version, boolean valid, ByteString
            companyId) {
        super(id, version, valid);
        this.companyId = companyId;
    }

    /**
     * Copies each field, including the base id, version and valid flag. The ByteString values are
     * shared rather than duplicated, which is harmless because protobuf ByteString is immutable.
     */
    public LicenseFileRecord(final LicenseFileRecord other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.inUse = other.inUse;
        this.timeImported = other.timeImported;
        this.fileBlob = other.fileBlob;
        this.lastUpdated = other.lastUpdated;
        this.fileHash = other.fileHash;
    }

    /**
     * Returns a separate instance, so calling setters on the copy leaves this record unchanged.
     */
    @Override
    public LicenseFileRecord copy() {
        return new LicenseFileRecord(this);
    }

    /**
     * Declares the company id required for bean validation; setCompanyId itself accepts null.
     */
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(final boolean inUse) {
        this.inUse = inUse;
    }

    public long getTimeImported() {
        return timeImported;
    }

    public void setTimeImported(final long timeImported) {
        this.timeImported = timeImported;
    }

    public ByteString getFileBlob() {
        return fileBlob;
    }

    public void setFileBlob(final ByteString fileBlob) {
        this.fileBlob = fileBlob;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(final long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(final String fileHash) {
        this.fileHash = fileHash;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", companyId)
                .add("inUse", inUse)
                .add("timeImported", timeImported)
                .add("lastUpdated", lastUpdated)
                .add("fileBlob", fileBlob)
                .add("fileHash", fileHash)
                .toString();
    }

    /**
     * Leaves out lastUpdated and fileHash, which equals does compare; records that are equal still
     * get the same hash, because every field used here is also compared in equals.
     */
    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(companyId, inUse, timeImported, fileBlob);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else if (!super.equals(obj)) {
            return false;
        } else {
            LicenseFileRecord other = (LicenseFileRecord) obj;
            return Objects.equal(companyId, other.companyId) &&
                    Objects.equal(inUse, other.inUse) &&
                    Objects.equal(timeImported, other.timeImported) &&
                    Objects.equal(lastUpdated, other.lastUpdated) &&
                    Objects.equal(fileBlob, other.fileBlob) &&
                    Objects.equal(fileHash, other.fileHash);
        }
    }
}
