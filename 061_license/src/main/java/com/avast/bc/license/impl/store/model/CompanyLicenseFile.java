/*
 * Bundles a company's license file in three forms: the raw bytes, the stored LicenseFile row and
 * the parsed LicenseDefinition. The two static factories differ only in their arguments: the
 * invalid one sets all three fields to null, and nothing else marks an instance as invalid, so
 * callers must test for null fields.
 */
package com.avast.bc.license.impl.store.model;

import com.avast.bc.license.generator.model.LicenseDefinition;
import com.google.protobuf.ByteString;

public class CompanyLicenseFile {

  private ByteString rawFile;
  private LicenseFile dbEntry;
  private LicenseDefinition licenseDefinition;

  public static CompanyLicenseFile validCompanyLicenseFile(ByteString rawFile, LicenseFile dbEntry,
    LicenseDefinition licenseDefinition) {
    return new CompanyLicenseFile(rawFile, dbEntry, licenseDefinition);
  }

  public static CompanyLicenseFile invalidCompanyLicenseFile() {
    return new CompanyLicenseFile(null, null, null);
  }

  /**
   * Fields stay mutable through the setters, and no argument is checked.
   */
  public CompanyLicenseFile(ByteString rawFile, LicenseFile dbEntry, LicenseDefinition licenseDefinition) {
    this.rawFile = rawFile;
    this.dbEntry = dbEntry;
    this.licenseDefinition = licenseDefinition;
  }

  public ByteString getRawFile() {
    return rawFile;
  }

  public void setRawFile(ByteString rawFile) {
    this.rawFile = rawFile;
  }

  public LicenseFile getDbEntry() {
    return dbEntry;
  }

  public void setDbEntry(LicenseFile dbEntry) {
    this.dbEntry = dbEntry;
  }

  public LicenseDefinition getLicenseDefinition() {
    return licenseDefinition;
  }

  public void setLicenseDefinition(LicenseDefinition licenseDefinition) {
    this.licenseDefinition = licenseDefinition;
  }
}
