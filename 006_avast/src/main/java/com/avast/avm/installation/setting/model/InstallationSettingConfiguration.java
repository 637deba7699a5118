/*
 * Immutable holder of up to five optional parts, assembled through the nested Builder: start with
 * newConfiguration, set whichever parts apply, then call get. Unset parts stay null inside and
 * come out of the accessors as empty Optionals, so readers must treat every part as possibly
 * absent.
 */
package com.avast.avm.installation.setting.model;

import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Optional;

/**
 * What is applied to a device after the AV installed with a token registers: the setting
 * (policy), the product, the enabled features, the legacy-console flag and the build type. Each
 * part is optional. Built through {@link #newConfiguration()}.
 */
public final class InstallationSettingConfiguration {

    private final ByteString settingId;
    private final Boolean legacy;
    private final ProductCode product;
    private final Collection<AVFeature> features;
    private final AvBuildType buildType;

    /**
     * Takes the builder's values by reference; the features collection is not copied, so the
     * configuration shares it with whoever passed it in.
     */
    private InstallationSettingConfiguration(Builder builder) {
        this.settingId = builder.settingId;
        this.legacy = builder.legacy;
        this.product = builder.product;
        this.features = builder.features;
        this.buildType = builder.buildType;
    }

    public static Builder newConfiguration() {
        return new Builder();
    }

    public Optional<ByteString> settingId() {
        return Optional.ofNullable(settingId);
    }

    /**
     * Empty means the flag was never set, which is not the same as an explicit false.
     */
    public Optional<Boolean> isLegacy() {
        return Optional.ofNullable(legacy);
    }

    public Optional<ProductCode> product() {
        return Optional.ofNullable(product);
    }

    /**
     * Empty only when no collection was set; a set but empty collection comes back as a present
     * Optional.
     */
    public Optional<Collection<AVFeature>> features() {
        return Optional.ofNullable(features);
    }

    public Optional<AvBuildType> buildType() {
        return Optional.ofNullable(buildType);
    }

    @Override
    public String toString() {
        // The setting id is printed as text through IdUtil rather than as raw bytes; a missing one
        // prints as null.
        return MoreObjects.toStringHelper(this)
                .add("settingId", settingId == null ? null : IdUtil.idAsString(settingId))
                .add("legacy", legacy)
                .add("product", product)
                .add("features", features)
                .add("buildType", buildType)
                .toString();
    }

    /**
     * Each setter returns the builder so calls chain; setting a part again replaces the earlier
     * value, and passing null clears it.
     */
    public static final class Builder {
        private ByteString settingId;
        private Boolean legacy;
        private ProductCode product;
        private Collection<AVFeature> features;
        private AvBuildType buildType;

        private Builder() {
        }

        public Builder settingId(ByteString settingId) {
            this.settingId = settingId;
            return this;
        }

        public Builder legacy(Boolean legacy) {
            this.legacy = legacy;
            return this;
        }

        public Builder product(ProductCode product) {
            this.product = product;
            return this;
        }

        public Builder features(Collection<AVFeature> features) {
            this.features = features;
            return this;
        }

        public Builder buildType(AvBuildType buildType) {
            this.buildType = buildType;
            return this;
        }

        /**
         * May be called more than once; each call builds a new configuration from the values set
         * so far, and later setter calls leave built ones unchanged.
         */
        public InstallationSettingConfiguration get() {
            return new InstallationSettingConfiguration(this);
        }
    }
}
