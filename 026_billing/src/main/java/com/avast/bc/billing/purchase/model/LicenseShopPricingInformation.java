/*
 * Pairs pricing details per product edition with the license shop that supplies them. Whether that
 * shop is SOFTLINE is computed once at construction, so the flag is false for DIGITAL_RIVER or a
 * null shop.
 */
package com.avast.bc.billing.purchase.model;

import com.avast.bc.product.model.ProductEdition;

import java.util.Map;

public class LicenseShopPricingInformation {

    private final Map<ProductEdition, PricingInformation> pricingInformation;
    private LicenseShop licenseShop;
    private final boolean isSoftlineLicenseShop;

    public LicenseShopPricingInformation(Map<ProductEdition, PricingInformation> pricingInformation,
            LicenseShop licenseShop) {
        this.pricingInformation = pricingInformation;
        this.licenseShop = licenseShop;
        // Identity comparison is enough for enum constants.
        isSoftlineLicenseShop = licenseShop == LicenseShop.SOFTLINE;
    }

    public Map<ProductEdition, PricingInformation> getPricingInformation() {
        return pricingInformation;
    }

    public LicenseShop getLicenseShop() {
        return licenseShop;
    }

    public boolean isSoftlineLicenseShop() {
        return isSoftlineLicenseShop;
    }
}
