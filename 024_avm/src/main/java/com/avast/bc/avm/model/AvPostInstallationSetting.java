/*
 * Immutable post-installation settings, assembled only through the nested Builder. newSetting()
 * starts empty, newSetting(setting) copies an existing instance, and the Builder's get() produces
 * the result. token() returns the stored String, which may be null, while the other accessors wrap
 * their field in Optional, so an unset field reads as Optional.empty().
 */
package com.avast.bc.avm.model;

import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Optional;

public final class AvPostInstallationSetting {

    // ---------------------------------------------------------------------------------------------
    // Public
    // ---------------------------------------------------------------------------------------------
    public static Builder newSetting() {
        return new Builder();
    }

    public static Builder newSetting(AvPostInstallationSetting setting) {
        return new Builder(setting);
    }

    /**
     * The private constructor copies the builder's fields one by one; a field added to the class
     * must also be copied here and in Builder(setting), or it stays null without any error.
     */
    private AvPostInstallationSetting(AvPostInstallationSetting.Builder builder) {
        this.token = builder.token;
        this.features = builder.features;
        this.isLegacy = builder.isLegacy;
        this.product = builder.product;
        this.settingId = builder.settingId;
        this.buildType = builder.buildType;
    }

    public String token() {
        return this.token;
    }

    public Optional<ProductEdition> product() {
        return Optional.ofNullable(this.product);
    }

    /**
     * The features collection is returned as stored, not copied, so modifying it through the
     * Optional affects this setting.
     */
    public Optional<Collection<BCLicenseFeature>> features() {
        return Optional.ofNullable(this.features);
    }

    /**
     * isLegacy keeps three states: empty when never set, or a present true or false, so callers
     * can tell an unset flag from an explicit false.
     */
    public Optional<Boolean> isLegacy() {
        return Optional.ofNullable(this.isLegacy);
    }

    public Optional<ByteString> settingId() {
        return Optional.ofNullable(this.settingId);
    }

    public Optional<BuildType> getBuildType() {
        return Optional.ofNullable(this.buildType);
    }

    // ---------------------------------------------------------------------------------------------
    // Private
    // ---------------------------------------------------------------------------------------------
    private final String token;
    private final Collection<BCLicenseFeature> features;
    private final Boolean isLegacy;
    private final ProductEdition product;
    private final ByteString settingId;
    private final BuildType buildType;

    // ---------------------------------------------------------------------------------------------
    // Builder
    // ---------------------------------------------------------------------------------------------
    public static final class Builder {

        private String token;
        private Collection<BCLicenseFeature> features;
        private Boolean isLegacy;
        private ProductEdition product;
        private ByteString settingId;
        private BuildType buildType;

        /**
         * Unlike the outer class constructor, this one is public, so new Builder() is equivalent
         * to newSetting().
         */
        public Builder() {
        }

        public Builder(AvPostInstallationSetting setting) {
            this.token = setting.token;
            this.features = setting.features;
            this.isLegacy = setting.isLegacy;
            this.product = setting.product;
            this.settingId = setting.settingId;
            this.buildType = setting.buildType;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder features(Collection<BCLicenseFeature> features) {
            this.features = features;
            return this;
        }

        public Builder legacy(Boolean legacy) {
            isLegacy = legacy;
            return this;
        }

        public Builder product(ProductEdition product) {
            this.product = product;
            return this;
        }

        /**
         * This method sets settingId, although its name differs from the field's name.
         */
        public Builder setting(ByteString settingId) {
            this.settingId = settingId;
            return this;
        }

        public Builder buildType(BuildType buildType) {
            this.buildType = buildType;
            return this;
        }

        /**
         * Can be called repeatedly; each call makes a new instance from the current builder state,
         * and nothing is validated.
         */
        public AvPostInstallationSetting get() {
            return new AvPostInstallationSetting(this);
        }
    }
}
