/*
 * Holds only string constants that name request query parameters; the abbreviated keys, two of
 * them deprecated, are grouped apart from the longer names.
 */
package com.avast.bc.billing.purchase.model;

/**
 * Common parameters for all purchase urls.
 */
@SuppressWarnings("WeakerAccess")
public class PurchaseRequestParameters {
    public static final String WALLET_KEY = "wk";
    public static final String LICENSE_ID = "lic";
    public static final String PRODUCT = "prod";
    @Deprecated public static final String MIN_QUANTITY = "min";
    public static final String EXPECTED_QUANTITY = "exp";
    public static final String LOCALE = "loc";
    public static final String ACTIVATED_COUNT = "act";
    @Deprecated public static final String LICENSED_COUNT = "lc";
    public static final String CAMPAIGN = "cmp";

    /**
     * These names are spelled out in full, unlike the abbreviated keys above.
     */
    public static final String CART_BEHAVIOR = "cartBehavior";
    public static final String LICENSE_LENGTH_IN_YEARS = "licenseLengthInYears";

    public static final String CAMPAIGN_MARKER = "campaignMarker";
}
