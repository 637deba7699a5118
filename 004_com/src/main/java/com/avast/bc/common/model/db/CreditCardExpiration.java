/*
 * Holds one reported card expiration for a company: when it was reported, when the card expires
 * and the card's last four digits, with id, version and validity from Persistable. It implements
 * BelongsToCompany through companyId, and copy() duplicates every field through the copy
 * constructor.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class CreditCardExpiration extends Persistable implements BelongsToCompany {

  @ForeignObjectProperty(foreignClass = Company.class)
  private ByteString companyId;
  private long reportedTime;
  private long expirationTime;
  /**
   * Kept as a String, so leading zeros, as in 0042, are preserved.
   */
  private String lastFourDigits;

  public CreditCardExpiration() {
  }


  /**
   * The caller sets validity here; nothing is checked or defaulted.
   */
  public CreditCardExpiration(ByteString id, long version, boolean valid, ByteString companyId,
                              long reportedTime, long expirationTime, String lastFourDigits) {
    super(id, version, valid);
    this.companyId = companyId;
    this.reportedTime = reportedTime;
    this.expirationTime = expirationTime;
    this.lastFourDigits = lastFourDigits;
  }

  public CreditCardExpiration(CreditCardExpiration other) {
    // Reads the inherited fields directly, which relies on Persistable exposing id, version and
    // valid to subclasses.
    super(other.id, other.version, other.valid);
    this.companyId = other.companyId;
    this.reportedTime = other.reportedTime;
    this.expirationTime = other.expirationTime;
    this.lastFourDigits = other.lastFourDigits;
  }

  @Override
  public CreditCardExpiration copy() {
    return new CreditCardExpiration(this);
  }

  @Override
  public ByteString getCompanyId() {
    return companyId;
  }

  public void setCompanyId(ByteString companyId) {
    this.companyId = companyId;
  }

  public long getReportedTime() {
    return reportedTime;
  }

  public void setReportedTime(long reportedTime) {
    this.reportedTime = reportedTime;
  }

  public long getExpirationTime() {
    return expirationTime;
  }

  public void setExpirationTime(long expirationTime) {
    this.expirationTime = expirationTime;
  }

  public String getLastFourDigits() {
    return lastFourDigits;
  }

  public void setLastFourDigits(String lastFourDigits) {
    this.lastFourDigits = lastFourDigits;
  }

  @Override
  public String toString() {
    // companyId is printed as the raw ByteString, not through IdUtil as BcClient does.
    return Objects.toStringHelper(this)
        .add("company", this.companyId)
        .add("reported time", this.reportedTime)
        .add("expiration time", this.expirationTime)
        .add("last 4 digits", this.lastFourDigits)
        .toString();
  }
}
