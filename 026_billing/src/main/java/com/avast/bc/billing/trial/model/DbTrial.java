/*
 * Persistent trial record for one company: the edition and license product it covers, its start,
 * its length in days, its state, a wallet key and an optional explicit expiration. The copy
 * constructor duplicates every field, plus id, version and validity from the base class, so a new
 * field must be added there too. getExpiration prefers the stored instant and otherwise derives
 * the end from startTime and lengthInDays.
 */
package com.avast.bc.billing.trial.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.business.platform.license.model.LicenseProduct;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

@Validable
public class DbTrial extends ByteStringPersistable implements BelongsToCompany {

  @ForeignObjectProperty(foreignClass = Company.class)
  private ByteString companyId;
  /**
   * Epoch milliseconds; getExpiration adds getLengthInMillis to this when no expiration is stored.
   */
  private long startTime;
  private int lengthInDays;
  private TrialState state;
  private ProductEdition productEdition;
  private String walletKey;
  private LicenseProduct licenseProduct;
  @Nullable // optional, can be null
  private Instant expiration;

  public DbTrial() {
  }

  // Used for copying object, should be in sync with the copy() method
  public DbTrial(DbTrial other) {
    // Copies identity, version and validity; the field values are copied as references, not deep
    // copies.
    super(other.getId(), other.getVersion(), other.isValid());
    this.companyId = other.getCompanyId();
    this.startTime = other.getStartTime();
    this.lengthInDays = other.getLengthInDays();
    this.state = other.state;
    this.walletKey = other.walletKey;
    this.productEdition = other.productEdition;
    this.licenseProduct = other.licenseProduct;
    this.expiration = other.expiration;
  }

  @Override
  public DbTrial copy() {
    return new DbTrial(this);
  }

  public ByteString getCompanyId() {
    return companyId;
  }

  public void setCompanyId(ByteString companyId) {
    this.companyId = companyId;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public int getLengthInDays() {
    return lengthInDays;
  }

  public void setLengthInDays(int lengthInDays) {
    this.lengthInDays = lengthInDays;
  }

  /**
   * Converts whole days to milliseconds, e.g. 14 days gives 1,209,600,000 ms.
   */
  public long getLengthInMillis() {
    return TimeUnit.DAYS.toMillis(lengthInDays);
  }

  public TrialState getState() {
    return state;
  }

  public void setState(TrialState state) {
    this.state = state;
  }

  /**
   * Only ACTIVE counts; EXPIRED and each deprecated state give false.
   */
  public boolean isActive() {
    return this.state == TrialState.ACTIVE;
  }

  public String getWalletKey() {
    return walletKey;
  }

  public void setWalletKey(String walletKey) {
    this.walletKey = walletKey;
  }

  public ProductEdition getProductEdition() {
    return productEdition;
  }

  public void setProductEdition(ProductEdition productEdition) {
    this.productEdition = productEdition;
  }

  public LicenseProduct getLicenseProduct() {
    return licenseProduct;
  }

  public void setLicenseProduct(LicenseProduct licenseProduct) {
    this.licenseProduct = licenseProduct;
  }

  /**
   * Example: with startTime 1,000,000, lengthInDays 1 and no stored expiration, the result is the
   * instant at 87,400,000 ms.
   */
  public Instant getExpiration() {
    // falls back to start time plus trial length when no expiration is stored
    return expiration != null ? expiration : Instant.ofEpochMilli(getStartTime() + getLengthInMillis());
  }

  public void setExpiration(@Nullable Instant expiration) {
    this.expiration = expiration;
  }

}
