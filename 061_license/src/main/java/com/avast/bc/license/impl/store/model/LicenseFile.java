/*
 * License file entity persisted through the Persistable base: it ties an uploaded file blob to a
 * company and records when it was imported and whether it is the one in use. Static checks guard
 * ids before lookups, a copy constructor backs copy(), and equals and hashCode extend the base
 * with all four fields.
 */
package com.avast.bc.license.impl.store.model;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
public class LicenseFile extends Persistable implements BelongsToCompany {

  @ForeignObjectProperty(foreignClass = Company.class)
  private ByteString companyId;

  private boolean inUse;
  private long timeImported;
  private ByteString fileBlob;

  /**
   * Throws IllegalArgumentException when the id is null or has zero bytes.
   */
  public static void checkLicenseFile(ByteString licenseFileId) {
    Preconditions.checkArgument(licenseFileId != null && !licenseFileId.isEmpty(),
      "License file id must not be null or empty.");
  }

  /**
   * The object form checks for null first, then applies the id rule to its id.
   */
  public static void checkLicenseFile(LicenseFile licenseFile) {
    Preconditions.checkArgument(licenseFile != null, "License file must not be null");
    checkLicenseFile(licenseFile.getId());
  }

  public LicenseFile() {
  }

  public LicenseFile(ByteString id, long version, boolean valid, ByteString companyId) {
    super(id, version, valid);
    this.companyId = companyId;
  }

  public LicenseFile(LicenseFile other) {
    // Reads the protected base fields directly; ByteString values are immutable, so sharing them
    // with the source still gives an independent copy.
    super(other.id, other.version, other.valid);
    this.companyId = other.companyId;
    this.inUse = other.inUse;
    this.timeImported = other.timeImported;
    this.fileBlob = other.fileBlob;
  }

  @Override
  public LicenseFile copy() {
    return new LicenseFile(this);
  }

  @NotNull
  public ByteString getCompanyId() {
    return companyId;
  }

  public void setCompanyId(ByteString companyId) {
    this.companyId = companyId;
  }

  public boolean isInUse() {
    return inUse;
  }

  public void setInUse(boolean inUse) {
    this.inUse = inUse;
  }

  public long getTimeImported() {
    return timeImported;
  }

  public void setTimeImported(long timeImported) {
    this.timeImported = timeImported;
  }

  public ByteString getFileBlob() {
    return fileBlob;
  }

  public void setFileBlob(ByteString fileBlob) {
    this.fileBlob = fileBlob;
  }

  @Override
  public String toString() {
    // The id, version and valid base fields are not printed; the blob is printed through
    // ByteString's own toString.
    return Objects.toStringHelper(this)
      .add("companyId", companyId)
      .add("inUse", inUse)
      .add("timeImported", timeImported)
      .add("fileBlob", fileBlob)
      .toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Starts from the base hash and folds in the four fields with multiplier 31, matching the
    // fields that equals compares.
    int result = super.hashCode();
    result = prime * result + Objects.hashCode(companyId, inUse, timeImported, fileBlob);

    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Exact class comparison, so a subclass instance is never equal to a LicenseFile.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    if (!super.equals(obj)) {
      return false;
    }

    LicenseFile other = (LicenseFile) obj;

    return Objects.equal(companyId, other.companyId) && Objects.equal(inUse, other.inUse) &&
      Objects.equal(timeImported, other.timeImported) && Objects.equal(fileBlob, other.fileBlob);
  }
}
