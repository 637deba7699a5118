/*
 * Holds seat usage for one product: the seat limit, seats in use, a collection of licenses and an
 * optional expired-license timestamp, all fixed at construction. The licenses collection is stored
 * and returned as the same reference that was passed in.
 */
package com.avast.bc.billing.web;

import com.avast.bc.billing.entitlement.model.ProductLicense;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.common.base.Objects;

import java.util.Collection;
import java.util.Optional;

public class ProductLicenseUsage {
    private final ProductCode productCode;
    private final int maxSeats;
    private final int seatsUsed;
    /**
     * Nullable; getExpiredLicenseTimestamp wraps it so that null reads as an empty Optional.
     */
    private final Long expiredLicenseTimestamp;
    private final Collection<ProductLicense> licenses;

    public ProductLicenseUsage(ProductCode productCode, int maxSeats, int seatsUsed, Collection<ProductLicense> licenses, Long expiredLicenseTimestamp) {
        this.productCode = productCode;
        this.maxSeats = maxSeats;
        this.seatsUsed = seatsUsed;
        this.licenses = licenses;
        this.expiredLicenseTimestamp = expiredLicenseTimestamp;
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public int getMaxSeats() {
        return maxSeats;
    }

    public int getSeatsUsed() {
        return seatsUsed;
    }

    /**
     * Strictly greater: 5 used of 5 is not exceeded, while 6 of 5 is.
     */
    public boolean usageExceeded() {
        return seatsUsed > maxSeats;
    }

    public Optional<Long> getExpiredLicenseTimestamp() {
        return Optional.ofNullable(expiredLicenseTimestamp);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProductLicenseUsage)) return false;
        ProductLicenseUsage that = (ProductLicenseUsage) o;
        // Only product code, max seats and seats used decide equality, and licenses and the
        // expiration timestamp are ignored. Product codes are compared with ==. hashCode uses the
        // same three fields, so equal objects hash alike.
        return maxSeats == that.maxSeats &&
                seatsUsed == that.seatsUsed &&
                productCode == that.productCode;
    }

    public Collection<ProductLicense> getLicenses() {
        return licenses;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(productCode, maxSeats, seatsUsed);
    }

    @Override
    public String toString() {
        // The output likewise leaves out the licenses and the expiration timestamp.
        return Objects.toStringHelper(this)
                .add("productCode", productCode)
                .add("maxSeats", maxSeats)
                .add("seatsUsed", seatsUsed)
                .toString();
    }
}
