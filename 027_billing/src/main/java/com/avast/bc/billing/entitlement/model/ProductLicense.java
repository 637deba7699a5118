package com.avast.bc.billing.entitlement.model;

import com.avast.bc.common.model.internal.product.ProductCode;

import java.time.Instant;

/**
 * Class describing a product licence.
 */
public class ProductLicense {

  private final String id;

  private final int seats;

  /**
   * Milliseconds since the epoch, as isValid compares it with Instant.toEpochMilli.
   */
  private final long expirationTimestamp;

  private final ProductCode productCode;

  private final boolean trial;

  /**
   * Constructor.
   *
   * @param id Id of the license.
   * @param productCode Code of the product for which this license grants entitlements.
   * @param seats number of seats granted by this license.
   * @param expirationTimestamp expiration time before which this license is valid.
   * @param trial <code>true</code> if this license originates from a trial.
   */
  public ProductLicense(final String id, final ProductCode productCode, final int seats, final long expirationTimestamp, final boolean trial) {
    this.id = id;
    this.seats = seats;
    this.expirationTimestamp = expirationTimestamp;
    this.productCode = productCode;
    this.trial = trial;
  }

  public String getId() {
    return this.id;
  }

  public int getSeats() {
    return this.seats;
  }

  public long getExpirationTimestamp() {
    return this.expirationTimestamp;
  }

  public ProductCode getProductCode() {
    return this.productCode;
  }

  public boolean isTrial() {
    return this.trial;
  }

  /**
   * Reads the system clock on every call, so the same instance can turn invalid between calls.
   */
  public boolean isValid() {
    // Strict comparison: a license expiring at the current millisecond is already invalid.
    return this.expirationTimestamp > Instant.now().toEpochMilli();
  }

}
