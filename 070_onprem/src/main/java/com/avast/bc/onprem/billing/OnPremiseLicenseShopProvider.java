package com.avast.bc.onprem.billing;

import com.avast.bc.billing.entitlement.connector.LicenseShopProvider;
import com.avast.bc.common.model.internal.product.ProductCode;

import javax.inject.Named;

/**
 * Unlike the invoice provider, this bean has no profile annotation, so it is not limited to the
 * on-premise profile.
 */
@Named
public class OnPremiseLicenseShopProvider implements LicenseShopProvider {


    /**
     * Returns URL of buy licenses page.
     *
     * @param productCode                    product type
     * @param currentLicenseId               id of the current license
     * @param numberOfActivatedDevices       number of activated devices
     * @param currentNumberOfLicenses        current number of licenses
     *
     * @return buying URL
     */
    @Override
    public String buyLicensesUrl(ProductCode productCode, String currentLicenseId, int numberOfActivatedDevices,
        int currentNumberOfLicenses) {
        // Every argument is ignored: each product, license and device count gets the same fixed
        // page address.
        return "https://www.vendor.example/business";
    }

    /**
     * Returns URL of upgrade product page.
     *
     * @param productCode                    product type
     * @param currentLicenseId               id of the current license
     * @param numberOfActivatedDevices       number of activated devices
     *
     * @return buying URL
     */
    @Override
    public String upgradeProductUrl(ProductCode productCode, String currentLicenseId, int numberOfActivatedDevices) {
        // Returns the same fixed address as buyLicensesUrl, whatever product is being upgraded.
        return "https://www.vendor.example/business";
    }

}
