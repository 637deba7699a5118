/*
 * Maps an installed product's code and the trial flag of its license period to a license type. The
 * editions, premium and pro share one trial/release pair of types, and SecureLine has its own
 * pair. Installation and support always get DEFAULT.
 */
package com.avast.bc.license.generator.certificate;

import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.LicensePeriod;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.internal.product.LicenseType;

public final class LicenseTypePolicy {

  public LicenseType getLicenseType(final Station station,
      final InstalledProduct product,
      final LicensePeriod licensePeriod) {
    switch (product.getCode()) {
      case EDITION_1:
      case EDITION_2:
      case EDITION_3:
      case PREMIUM:
      case PRO:
        return getTypeForPremium(product, licensePeriod);
      case SECURELINE:
        return getTypeForSecureLine(product, licensePeriod);
      case INSTALLATION:
      case SUPPORT:
        return LicenseType.DEFAULT;
      default:
        // Any other code, such as FREE, is rejected rather than given a fallback type.
        throw new IllegalArgumentException("Unexpected product code: " + product.getCode());
    }
  }

  private LicenseType getTypeForPremium(final InstalledProduct product, final LicensePeriod licensePeriod) {
    // A trial period gives AV_DEMO, and any other period gives AV_RELEASE.
    if (licensePeriod.isTrial()) {
      return LicenseType.AV_DEMO;
    }

    return LicenseType.AV_RELEASE;
  }

  private LicenseType getTypeForSecureLine(final InstalledProduct product, final LicensePeriod licensePeriod) {
    if (licensePeriod.isTrial()) {
      return LicenseType.SL_TRIAL;
    }

    return LicenseType.SL_LICENSED;
  }
}
