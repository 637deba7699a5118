// Small replacement written for this project: one licence of a product held by a company.
package com.avast.business.platform.license.model;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.common.io.BaseEncoding;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Objects;

/**
 * A licence counts as expired from its expiration instant on, measured against the current time.
 */
public class ProductLicense {

    private final String id;
    private final LicenseProduct licenseProduct;
    private final int seats;
    private final Instant expiration;
    private final boolean trial;
    private final boolean fromReseller;
    private final Instant asOfDate;

    public ProductLicense(String id, LicenseProduct licenseProduct, int seats, Instant expiration, boolean trial,
                          boolean fromReseller, Instant asOfDate) {
        this.id = id;
        this.licenseProduct = licenseProduct;
        this.seats = seats;
        this.expiration = Objects.requireNonNull(expiration, "expiration");
        this.trial = trial;
        this.fromReseller = fromReseller;
        this.asOfDate = asOfDate;
    }

    public String getId() {
        return id;
    }

    /**
     * The id's UTF-8 bytes in lower-case hex.
     */
    public String getIdInHex() {
        return id == null ? null : BaseEncoding.base16().lowerCase().encode(id.getBytes(StandardCharsets.UTF_8));
    }

    public LicenseProduct getLicenseProduct() {
        return licenseProduct;
    }

    public ProductCode getProductCode() {
        return ProductCode.forLicenseProduct(licenseProduct).orElse(null);
    }

    public int getSeats() {
        return seats;
    }

    public Instant getExpiration() {
        return expiration;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getExpirationTimestamp() {
        return expiration.toEpochMilli();
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isNotTrial() {
        return !trial;
    }

    public boolean isFromReseller() {
        return fromReseller;
    }

    /**
     * The time the licence data was valid as of.
     */
    public Instant getAsOfDate() {
        return asOfDate;
    }

    public boolean isExpired() {
        return !expiration.isAfter(Instant.now());
    }

    public boolean isNotExpired() {
        return !isExpired();
    }

    public boolean isValid() {
        return isNotExpired();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProductLicense)) {
            return false;
        }
        ProductLicense that = (ProductLicense) o;
        return seats == that.seats && trial == that.trial && fromReseller == that.fromReseller
            && Objects.equals(id, that.id) && licenseProduct == that.licenseProduct && expiration.equals(that.expiration);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, licenseProduct, seats, expiration, trial, fromReseller);
    }

    @Override
    public String toString() {
        return "ProductLicense[id=" + id + ", product=" + licenseProduct + ", seats=" + seats + ", expiration="
            + expiration + ", trial=" + trial + ", fromReseller=" + fromReseller + "]";
    }
}
