package com.avast.bc.billing.entitlement.model;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.common.base.Objects;

/**
 * A product the user may access. Equality considers only the product code.
 */
public class LicensedProduct {

  private final ProductCode productCode;
  private final boolean trial;

  /**
   * Constructor.
   *
   * @param productCode the product code of this product.
   * @param trial <code>true</code> if this product originates from a trial.
   */
  public LicensedProduct(final ProductCode productCode, final boolean trial) {
    this.trial = trial;
    this.productCode = productCode;
  }

  public ProductCode getProductCode() {
    return this.productCode;
  }

  public boolean isTrial() {
    return this.trial;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof LicensedProduct)) return false;

    LicensedProduct that = (LicensedProduct) o;
    // The trial flag is ignored and codes are compared by identity, so a trial and a paid entry
    // for the same code are equal.
    return this.productCode == that.productCode;
  }

  @Override
  public int hashCode() {
    // Hashes only the code to stay consistent with equals; adding both trial and paid copies to a
    // set keeps one.
    return Objects.hashCode(this.productCode);
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("productCode", this.productCode)
        .add("trial", this.trial)
        .toString();
  }
}
