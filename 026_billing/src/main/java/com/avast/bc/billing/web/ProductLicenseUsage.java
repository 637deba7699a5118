/*
 * Seat usage summary for one product edition: the seat limit, the seats in use, the licenses
 * behind them and the most recently expired license, if any. The trial flag is computed once at
 * construction, so later changes to the license collection do not update it. Remaining seats and
 * the free-seat and over-usage checks are all derived from maxSeats and seatsUsed.
 */
package com.avast.bc.billing.web;

import com.avast.bc.product.model.ProductEdition;
import com.avast.business.platform.license.model.ProductLicense;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Collection;
import java.util.Optional;

import javax.annotation.Nullable;

public class ProductLicenseUsage {
  private final ProductEdition productEdition;
  private final int maxSeats;
  private final int seatsUsed;
  private final Collection<ProductLicense> licenses;
  private final boolean trial;
  /**
   * May be null; both getters expose it through Optional.
   */
  private ProductLicense lastExpiredLicense;

  public ProductLicenseUsage(ProductEdition productEdition, int maxSeats, int seatsUsed, Collection<ProductLicense> licenses,
      @Nullable ProductLicense lastExpiredLicense) {
    this.productEdition = productEdition;
    this.maxSeats = maxSeats;
    this.seatsUsed = seatsUsed;
    this.licenses = licenses;
    // True if at least one license is a trial; an empty collection gives false.
    this.trial = licenses.stream().anyMatch(ProductLicense::isTrial);
    this.lastExpiredLicense = lastExpiredLicense;
  }

  public ProductEdition getProductEdition() {
    return productEdition;
  }

  public int getMaxSeats() {
    return maxSeats;
  }

  public int getSeatsUsed() {
    return seatsUsed;
  }

  /**
   * Negative when usage is over the limit, e.g. 10 max and 12 used gives -2.
   */
  public int getSeatsRemaining() {
    return maxSeats - seatsUsed;
  }

  public boolean hasFreeSeat() {
    return getSeatsRemaining() > 0;
  }

  /**
   * At exactly the limit, e.g. 5 of 5, both hasFreeSeat and usageExceeded are false.
   */
  public boolean usageExceeded() {
    return seatsUsed > maxSeats;
  }

  public Optional<Long> getExpiredLicenseTimestamp() {
    return getLastExpiredLicense().map(ProductLicense::getExpirationTimestamp);
  }

  public boolean isTrial() {
    return trial;
  }

  public Optional<ProductLicense> getLastExpiredLicense() {
    return Optional.ofNullable(lastExpiredLicense);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ProductLicenseUsage)) {
      return false;
    }
    ProductLicenseUsage that = (ProductLicenseUsage) o;
    // The license collection and the last expired license are not compared.
    return maxSeats == that.maxSeats &&
        seatsUsed == that.seatsUsed &&
        productEdition == that.productEdition &&
        trial == that.trial;
  }

  public Collection<ProductLicense> getLicenses() {
    return licenses;
  }

  @Override
  public int hashCode() {
    // Leaves out trial, which equals compares, so equal objects still get the same hash.
    return Objects.hashCode(productEdition, maxSeats, seatsUsed);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("licenseProduct", productEdition)
        .add("maxSeats", maxSeats)
        .add("seatsUsed", seatsUsed)
        .add("trial", trial)
        .toString();
  }
}
