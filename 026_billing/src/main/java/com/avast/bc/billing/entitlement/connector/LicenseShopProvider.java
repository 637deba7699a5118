package com.avast.bc.billing.entitlement.connector;

import com.avast.bc.common.model.internal.product.ProductCode;

/**
 * Links to the licence shop pages for buying licences and upgrading a product.
 */
public interface LicenseShopProvider {

    /**
     * Returns URL of buy licenses page.
     */
    String buyLicensesUrl(ProductCode productCode, String currentLicenseId, int numberOfActivatedDevices,
                          int currentNumberOfLicenses);

    /**
     * Returns URL of upgrade product page.
     */
    String upgradeProductUrl(ProductCode productCode, String currentLicenseId, int numberOfActivatedDevices);
}
