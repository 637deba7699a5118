/*
 * Holds one product code, set once at construction and never checked for null.
 */
package com.avast.bc.service.signup.model;

import com.avast.bc.common.model.internal.product.ProductCode;

public class ProductSetup {
  private final ProductCode productCode;

  public ProductSetup(ProductCode productCode) {
    this.productCode = productCode;
  }

  public ProductCode getProductCode() {
    return productCode;
  }
}
