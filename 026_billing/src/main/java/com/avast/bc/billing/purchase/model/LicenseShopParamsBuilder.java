/*
 * Mutable, chainable collector of purchase-request settings that LicenseShopParams reads when
 * build() is called. Product, wallet key, quantity and locale are fixed at construction, where the
 * three references are checked for null. Every other setting starts absent or false and may be set
 * in any order, with each setter returning this. Validation of the maintenance period and copying
 * of the extra query map happen in LicenseShopParams, so an invalid period is only reported by
 * build().
 */
package com.avast.bc.billing.purchase.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.platform.license.model.LicenseProduct;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;

import javax.annotation.Nullable;

public class LicenseShopParamsBuilder {

    private final LicenseProduct licenseProduct;

    private final String walletKey;

    private final int requiredQuantity;

    private final Locale locale;

    @Nullable
    private String licenseId = null;

    @Nullable
    private String campaign = null;

    @Nullable
    private String coupon = null;

    private boolean showCoupon = false;

    @Nullable
    private String trackingCode = null;

    /**
     * Boxed so that an unset period (null) can be told apart from any number; LicenseShopParams
     * then substitutes one year.
     */
    @Nullable
    private Integer maintenanceInYears = null;

    @Nullable
    private CartBehavior cartBehavior = null;

    /**
     * Starts as null like the other optional settings, through Java's default field
     * initialization.
     */
    @Nullable
    private String campaignMarker;

    /**
     * Empty by default so that build() always has a map to copy.
     */
    private Map<String, String> extraQueryParams = Collections.emptyMap();

    /**
     * requiredQuantity is not range-checked here, so zero or negative values pass unchanged into
     * the built parameters.
     */
    public LicenseShopParamsBuilder(LicenseProduct licenseProduct, String walletKey,
            int requiredQuantity, Locale locale) {
        ArgumentAssertion.mustNotBeNull(licenseProduct, "licenseProduct");
        ArgumentAssertion.mustNotBeNull(walletKey, "walletKey");
        ArgumentAssertion.mustNotBeNull(locale, "locale");

        this.licenseProduct = licenseProduct;
        this.walletKey = walletKey;
        this.requiredQuantity = requiredQuantity;
        this.locale = locale;
    }

    public LicenseProduct getLicenseProduct() {
        return licenseProduct;
    }

    public String getWalletKey() {
        return walletKey;
    }

    public int getRequiredQuantity() {
        return requiredQuantity;
    }

    public Locale getLocale() {
        return locale;
    }

    public Optional<String> getLicenseId() {
        return Optional.ofNullable(licenseId);
    }

    /**
     * Passing null clears a value set earlier, and the getter then reports it as empty; the other
     * nullable setters behave the same way.
     */
    public LicenseShopParamsBuilder setLicenseId(@Nullable String licenseId) {
        this.licenseId = licenseId;
        return this;
    }

    public Optional<String> getCampaign() {
        return Optional.ofNullable(campaign);
    }

    public LicenseShopParamsBuilder setCampaign(@Nullable String campaign) {
        this.campaign = campaign;
        return this;
    }

    public Optional<String> getCoupon() {
        return Optional.ofNullable(coupon);
    }

    public LicenseShopParamsBuilder setCoupon(@Nullable String coupon) {
        this.coupon = coupon;
        return this;
    }

    public boolean isShowCoupon() {
        return showCoupon;
    }

    public LicenseShopParamsBuilder setShowCoupon(boolean showCoupon) {
        this.showCoupon = showCoupon;
        return this;
    }

    public Optional<String> getTrackingCode() {
        return Optional.ofNullable(trackingCode);
    }

    public LicenseShopParamsBuilder setTrackingCode(@Nullable String trackingCode) {
        this.trackingCode = trackingCode;
        return this;
    }

    public Optional<String> getCampaignMarker() {
        return Optional.ofNullable(campaignMarker);
    }

    public OptionalInt getMaintenanceInYears() {
        // The stored Integer is unboxed only when present, since OptionalInt cannot hold null.
        return maintenanceInYears != null ? OptionalInt.of(maintenanceInYears) : OptionalInt.empty();
    }

    /**
     * Maintenance years must be in interval [1, 3]. Validation is done in {@link #build}.
     */
    public LicenseShopParamsBuilder setMaintenanceInYears(int maintenanceInYears) {
        this.maintenanceInYears = maintenanceInYears;
        return this;
    }

    public Optional<CartBehavior> getCartBehavior() {
        return Optional.ofNullable(cartBehavior);
    }

    public LicenseShopParamsBuilder setCartBehavior(@Nullable CartBehavior cartBehavior) {
        this.cartBehavior = cartBehavior;
        return this;
    }

    public Map<String, String> getExtraQueryParams() {
        return extraQueryParams;
    }

    /**
     * The given map itself is stored and the immutable copy is made in build(), so edits to this
     * map before build() are included.
     */
    public LicenseShopParamsBuilder setExtraQueryParams(Map<String, String> extraQueryParams) {
        ArgumentAssertion.mustNotBeNull(extraQueryParams, "extraQueryParams");
        this.extraQueryParams = extraQueryParams;
        return this;
    }

    public LicenseShopParamsBuilder setCampaignMarker(String campaignMarker) {
        this.campaignMarker = campaignMarker;
        return this;
    }

    /**
     * May be called more than once. Each call creates a new object from the current state and
     * throws IllegalArgumentException if the maintenance period is outside 1 to 3.
     */
    public LicenseShopParams build() {
        return new LicenseShopParams(this);
    }
}
