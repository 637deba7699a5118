/*
 * Trial offerings, each pairing a product edition with the brand it is sold under. from() maps an
 * edition back to its constant.
 */
package com.avast.bc.billing.trial.model;

import com.avast.bc.product.model.ProductEdition;
import com.avast.business.branding.Brand;

import java.util.Arrays;

public enum TrialProduct {

  // Avast
  AV(ProductEdition.EDITION_1, Brand.AVAST),
  PRO(ProductEdition.EDITION_2, Brand.AVAST),
  PRO_PLUS(ProductEdition.EDITION_3, Brand.AVAST),

  // AVG
  AVG_AV(ProductEdition.AVG_1, Brand.AVG),
  AVG_IS(ProductEdition.AVG_2, Brand.AVG),
  AVG_FILE_SRV(ProductEdition.AVG_3, Brand.AVG),
  AVG_EMAIL_SRV(ProductEdition.AVG_4, Brand.AVG);

  private final ProductEdition productEdition;
  private final Brand brand;

  TrialProduct(ProductEdition productEdition, Brand brand) {
    this.productEdition = productEdition;
    this.brand = brand;
  }

  public ProductEdition getProductEdition() {
    return productEdition;
  }

  public Brand getBrand() {
    return brand;
  }

  /**
   * Scans the constants in declaration order, so the first match wins, e.g. AVG_2 gives AVG_IS. An
   * edition with no constant throws IllegalArgumentException.
   */
  public static TrialProduct from(ProductEdition productEdition) {
    return Arrays.stream(TrialProduct.values())
        .filter(c -> c.productEdition == productEdition)
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException("No trial product found for license product " + productEdition));
  }

}
