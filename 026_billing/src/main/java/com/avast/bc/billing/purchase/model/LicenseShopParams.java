/*
 * Immutable set of inputs for a license-shop purchase request. It is created only through
 * LicenseShopParamsBuilder, whose state the package-private constructor copies field by field.
 * Optional builder values are unwrapped to nullable fields here and wrapped again in Optional by
 * the getters, so callers never receive null. The constructor also defaults and range-checks the
 * license length and takes an immutable snapshot of the extra query parameters. equals, hashCode
 * and toString let instances act as value objects.
 */
package com.avast.bc.billing.purchase.model;

import com.avast.business.platform.license.model.LicenseProduct;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

public class LicenseShopParams {

    private final LicenseProduct licenseProduct;

    private final String walletKey;

    private final int requiredQuantity;

    private final Locale locale;

    @Nullable
    private final String licenseId;

    @Nullable
    private final String campaign;

    @Nullable
    private final String coupon;

    private final boolean showCoupon;

    @Nullable
    private final String trackingCode;

    private final int licenseLengthInYears;

    @Nullable
    private final CartBehavior cartBehavior;

    private final Map<String, String> extraQueryParams;

    @Nullable
    private final String campaignMarker;

    /**
     * Package-private, so instances come from LicenseShopParamsBuilder.build(). It reads the
     * builder's state at that moment, so later setter calls on the builder do not alter an object
     * already built.
     */
    LicenseShopParams(LicenseShopParamsBuilder builder) {
        this.licenseProduct = builder.getLicenseProduct();
        this.licenseId = builder.getLicenseId().orElse(null);
        this.walletKey = builder.getWalletKey();
        this.requiredQuantity = builder.getRequiredQuantity();
        this.locale = builder.getLocale();
        this.campaign = builder.getCampaign().orElse(null);
        this.coupon = builder.getCoupon().orElse(null);
        this.showCoupon = builder.isShowCoupon();
        this.trackingCode = builder.getTrackingCode().orElse(null);
        this.cartBehavior = builder.getCartBehavior().orElse(null);
        this.campaignMarker = builder.getCampaignMarker().orElse(null);

        // An unset maintenance period defaults to one year, and any set value is checked next. For
        // example, setMaintenanceInYears(4) makes build() throw IllegalArgumentException with a
        // message showing 4.
        final int licenseLengthInYears = builder.getMaintenanceInYears().orElse(1);
        Preconditions.checkArgument(licenseLengthInYears >= 1 && licenseLengthInYears <= 3,
                "Argument 'maintenanceInYears' must be in range [1, 3], but was %s", licenseLengthInYears);
        this.licenseLengthInYears = licenseLengthInYears;

        // Copying the map means changes made to the caller's map after build() are not seen, and
        // the map returned by the getter cannot be modified. Guava's copyOf rejects null keys or
        // values with a NullPointerException.
        this.extraQueryParams = ImmutableMap.copyOf(builder.getExtraQueryParams());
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

    /**
     * Nullable fields are wrapped on each read, so an absent value comes back as Optional.empty()
     * rather than null.
     */
    public Optional<String> getLicenseId() {
        return Optional.ofNullable(licenseId);
    }

    public Optional<String> getCampaign() {
        return Optional.ofNullable(campaign);
    }

    public Optional<String> getCoupon() {
        return Optional.ofNullable(coupon);
    }

    public boolean isShowCoupon() {
        return showCoupon;
    }

    public Optional<String> getTrackingCode() {
        return Optional.ofNullable(trackingCode);
    }

    public int getLicenseLengthInYears() {
        return licenseLengthInYears;
    }

    public Optional<CartBehavior> getCartBehavior() {
        return Optional.ofNullable(cartBehavior);
    }

    public Map<String, String> getExtraQueryParams() {
        return extraQueryParams;
    }

    public Optional<String> getCampaignMarker() {
        return Optional.ofNullable(campaignMarker);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LicenseShopParams that = (LicenseShopParams) o;
        // Primitive fields are compared first. walletKey and locale are dereferenced directly,
        // which relies on the builder's non-null checks, while the nullable fields go through
        // Objects.equals.
        return requiredQuantity == that.requiredQuantity &&
                showCoupon == that.showCoupon &&
                licenseLengthInYears == that.licenseLengthInYears &&
                licenseProduct == that.licenseProduct &&
                walletKey.equals(that.walletKey) &&
                locale.equals(that.locale) &&
                Objects.equals(licenseId, that.licenseId) &&
                Objects.equals(campaign, that.campaign) &&
                Objects.equals(coupon, that.coupon) &&
                Objects.equals(trackingCode, that.trackingCode) &&
                cartBehavior == that.cartBehavior &&
                extraQueryParams.equals(that.extraQueryParams) &&
                Objects.equals(campaignMarker, that.campaignMarker);
    }

    @Override
    public int hashCode() {
        // Fewer fields are hashed than equals compares, because extraQueryParams and
        // campaignMarker are left out. Equal objects still get equal hashes, since every hashed
        // field is also compared.
        return Objects.hash(licenseProduct, walletKey, requiredQuantity, locale,
                licenseId, campaign, coupon, showCoupon, trackingCode, licenseLengthInYears, cartBehavior);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("licenseProduct", licenseProduct)
                .add("walletKey", walletKey)
                .add("requiredQuantity", requiredQuantity)
                .add("locale", locale)
                .add("licenseId", licenseId)
                .add("campaign", campaign)
                .add("coupon", coupon)
                .add("showCoupon", showCoupon)
                .add("trackingCode", trackingCode)
                .add("licenseLengthInYears", licenseLengthInYears)
                .add("cartBehavior", cartBehavior)
                .add("extraQueryParams", extraQueryParams)
                .add("campaignMarker", campaignMarker)
                .toString();
    }
}
