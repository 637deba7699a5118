// Small replacement written for this project: a product a company holds a licence for.
package com.avast.business.platform.license.model;

import java.time.Instant;
import java.util.Objects;

public final class LicensedProduct {

    private final LicenseProduct licenseProduct;
    private final boolean trial;
    private final Instant expiration;

    public LicensedProduct(LicenseProduct licenseProduct, boolean trial, Instant expiration) {
        this.licenseProduct = licenseProduct;
        this.trial = trial;
        this.expiration = expiration;
    }

    public LicenseProduct getLicenseProduct() {
        return licenseProduct;
    }

    public boolean isTrial() {
        return trial;
    }

    /**
     * Two licensed products are equal for the same product and trial state, whatever their expiration.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LicensedProduct && ((LicensedProduct) o).licenseProduct == licenseProduct
            && ((LicensedProduct) o).trial == trial;
    }

    @Override
    public int hashCode() {
        return Objects.hash(licenseProduct, trial);
    }

    @Override
    public String toString() {
        return "LicensedProduct[" + licenseProduct + (trial ? ", trial" : "") + ", expires " + expiration + "]";
    }
}
