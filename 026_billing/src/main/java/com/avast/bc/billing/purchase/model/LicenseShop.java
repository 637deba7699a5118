/*
 * Lists the shops that can supply licenses and pricing.
 */
package com.avast.bc.billing.purchase.model;

public enum LicenseShop {
    DIGITAL_RIVER,
    SOFTLINE
}
