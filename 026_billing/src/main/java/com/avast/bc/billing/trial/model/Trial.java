package com.avast.bc.billing.trial.model;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.model.ProductEdition;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.concurrent.TimeUnit;

public class Trial {

  private final ProductEdition productEdition;
  private final long expirationTimestamp;
  private final TrialPhase trialPhase;

  public static Trial fromDbTrial(DbTrial dbTrial) {
    // getExpiration() never returns null, so the stored or computed expiry is always used.
    return new Trial(dbTrial.getProductEdition(), dbTrial.getExpiration().toEpochMilli(), 0); // business timestamp is not used
  }

  @JsonCreator
  public Trial(@JsonProperty("licenseProduct") ProductEdition productEdition, @JsonProperty("expirationTimestamp") long expirationTimestamp,
      @JsonProperty(value = "businessTimestamp", defaultValue = "0") long businessTimestamp) {
    this.expirationTimestamp = expirationTimestamp;
    this.productEdition = productEdition;
    this.trialPhase = TrialPhase.BASE;
  }

  /**
   * A trial given by product code and phase (the billing event simulator builds these); the code
   * must have a product edition. The business timestamp is not used.
   */
  public Trial(ProductCode productCode, long expirationTimestamp, TrialPhase trialPhase, long businessTimestamp) {
    this.productEdition = ProductEdition.fromProductGroupId(productCode.getProductGroupId())
        .orElseThrow(() -> new IllegalArgumentException("No product edition for product code " + productCode));
    this.expirationTimestamp = expirationTimestamp;
    this.trialPhase = trialPhase;
  }

  public ProductEdition getProductEdition() {
    return productEdition;
  }

  public long getExpirationTimestamp() {
    return expirationTimestamp;
  }

  /**
   * BASE for a trial read from the database: the edition-based trial has no extension phase.
   */
  public TrialPhase getPhase() {
    return trialPhase;
  }


  /**
   * A partial day counts as a whole day. Example: 1.5 days left gives 2, 1 ms left gives 1, and an
   * expired trial gives 0.
   */
  public int remainingDays(long currentTimestamp) {
    long remainingMillis = remainingMillis(currentTimestamp);
    return (int) Math.ceil((double) remainingMillis / TimeUnit.DAYS.toMillis(1));
  }

  /**
   * Days left from now, a partial day counting as a whole day (see remainingDays(long)).
   */
  public int remainingDays() {
    return remainingDays(System.currentTimeMillis());
  }

  public long remainingMillis(long currentTimestamp) {
    return Math.max(expirationTimestamp - currentTimestamp, 0);
  }

  /**
   * The product code of the trial's edition (both share the product group id).
   */
  public ProductCode getProductCode() {
    return ProductCode.fromProductGroupId(productEdition.getProductGroupId());
  }

  /**
   * True from the expiration instant onward.
   */
  public boolean isExpired(long currentTimestamp) {
    return remainingMillis(currentTimestamp) <= 0;
  }

  public boolean isExpired() {
    return isExpired(System.currentTimeMillis());
  }

  /**
   * Whole days left from now, rounded down: 36 hours left gives 1, less than a day gives 0.
   */
  public int remainingWholeDays() {
    return (int) (remainingMillis(System.currentTimeMillis()) / TimeUnit.DAYS.toMillis(1));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Trial trial = (Trial) o;

    if (expirationTimestamp != trial.expirationTimestamp) {
      return false;
    }
    // Editions compare by identity, which is only reliable if ProductEdition is an enum.
    return productEdition == trial.productEdition;
  }

  @Override
  public int hashCode() {
    int result = productEdition != null ? productEdition.hashCode() : 0;
    result = 31 * result + (int) (expirationTimestamp ^ (expirationTimestamp >>> 32));
    return result;
  }
}
