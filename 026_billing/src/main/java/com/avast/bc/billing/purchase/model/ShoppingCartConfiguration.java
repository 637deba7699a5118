/*
 * Tells whether a shopping cart may offer a subscription. from(...) allows it only for
 * DIGITAL_RIVER and denies it for SOFTLINE or null, while getDefault() and the package-private
 * constructor keep the default of true.
 */
package com.avast.bc.billing.purchase.model;

public class ShoppingCartConfiguration {
    private boolean canSubscribe = true;

    ShoppingCartConfiguration() {
    }

    private ShoppingCartConfiguration(boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public boolean isCanSubscribe() {
        return canSubscribe;
    }

    public static ShoppingCartConfiguration from(LicenseShop licenseShop) {
        if (LicenseShop.DIGITAL_RIVER == licenseShop) {
            return new ShoppingCartConfiguration(true);
        }
        return new ShoppingCartConfiguration(false);
    }

    public static ShoppingCartConfiguration getDefault() {
        return new ShoppingCartConfiguration(true);
    }
}
