/*
 * Wraps a single PolicyValue with its license feature and platform, plus the company's origin and
 * brand, as a plain bean with no superclass. Validation requires feature and platform and, through
 * @Valid, descends into the value; origin and brand are optional. Equality and hashing use all
 * five fields, and the copy constructor duplicates the value while sharing the other four.
 */
package com.avast.bc.policy.settings.core.model.web;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * One policy value together with the feature and platform whose policy holds it, and the origin
 * and brand of the company that owns the policy.
 */
public class PolicyItem {

    /**
     * Optional: neither origin nor brand has a constraint, and both are compared null-safely.
     */
    private CompanyOrigin origin;

    private Brand brand;

    private BCLicenseFeature feature;

    private StationPlatform platform;

    private PolicyValue value;

    public PolicyItem() {
    }

    /**
     * The value is copied, so changing the copy's value leaves this item untouched.
     */
    public PolicyItem(final PolicyItem other) {
        this.origin = other.origin;

        this.brand = other.brand;

        this.feature = other.feature;

        this.platform = other.platform;

        this.value = other.value != null ? other.value.copy() : null;
    }

    public CompanyOrigin getOrigin() {
        return origin;
    }

    public void setOrigin(final CompanyOrigin origin) {
        this.origin = origin;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(final Brand brand) {
        this.brand = brand;
    }

    @NotNull
    public BCLicenseFeature getFeature() {
        return feature;
    }

    public void setFeature(final BCLicenseFeature feature) {
        this.feature = feature;
    }

    @NotNull
    public StationPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(final StationPlatform platform) {
        this.platform = platform;
    }

    @Valid
    public PolicyValue getValue() {
        return value;
    }

    /**
     * Stores the caller's object without copying, unlike the copy constructor, so later changes to
     * it show through.
     */
    public void setValue(final PolicyValue value) {
        this.value = value;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final PolicyItem that = (PolicyItem) o;

        // feature and platform are compared by reference with ==; the value comparison delegates
        // to the value's own equals.
        return Objects.equal(this.origin, that.origin)
                && Objects.equal(this.brand, that.brand)
                && this.feature == that.feature
                && this.platform == that.platform
                && Objects.equal(this.value, that.value);
    }

    @Override
    public int hashCode() {
        // With no superclass, the hash is the Arrays-style hash of the five fields alone; with all
        // of them null it is 31^5 = 28629151.
        return Objects.hashCode(origin, brand, feature, platform, value);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("origin", origin)
                .add("brand", brand)
                .add("feature", feature)
                .add("platform", platform)
                .add("value", value)
                .toString();
    }
}
