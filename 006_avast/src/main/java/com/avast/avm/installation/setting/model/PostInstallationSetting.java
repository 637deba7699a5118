/*
 * Carries the installation id, features and legacy flag, built either from an
 * InstallationSettingConfiguration or field by field through the Builder started by newSetting.
 * Absent parts are kept as null and returned as empty Optionals.
 */
package com.avast.avm.installation.setting.model;

import com.avast.avm.installation.download.model.AVFeature;
import com.google.common.base.MoreObjects;

import java.util.Collection;
import java.util.Optional;

/**
 * The part of an installation's settings that goes into the AV's configuration: its installation
 * token, the features to install and the legacy-console flag.
 */
public final class PostInstallationSetting {

    private final AvInstallationId installationId;
    private final Collection<AVFeature> features;
    private final Boolean legacy;

    /**
     * Takes only the features and legacy flag from the configuration; its setting id, product and
     * build type are dropped. A null configuration throws NullPointerException. Absent parts
     * become null fields, so the accessors report them empty again, and the features collection is
     * shared, not copied.
     */
    public PostInstallationSetting(AvInstallationId installationId, InstallationSettingConfiguration configuration) {
        this.installationId = installationId;
        this.features = configuration.features().orElse(null);
        this.legacy = configuration.isLegacy().orElse(null);
    }

    /**
     * Used only by Builder.get, with the builder's values as they are at that moment.
     */
    private PostInstallationSetting(Builder builder) {
        this.installationId = builder.installationId;
        this.features = builder.features;
        this.legacy = builder.legacy;
    }

    public static Builder newSetting() {
        return new Builder();
    }

    public Optional<AvInstallationId> installationId() {
        return Optional.ofNullable(installationId);
    }

    public Optional<Collection<AVFeature>> features() {
        return Optional.ofNullable(features);
    }

    public Optional<Boolean> isLegacy() {
        return Optional.ofNullable(legacy);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("installationId", installationId)
                .add("features", features)
                .add("legacy", legacy)
                .toString();
    }

    public static final class Builder {
        private AvInstallationId installationId;
        private Collection<AVFeature> features;
        private Boolean legacy;

        private Builder() {
        }

        public Builder installationId(AvInstallationId installationId) {
            this.installationId = installationId;
            return this;
        }

        public Builder features(Collection<AVFeature> features) {
            this.features = features;
            return this;
        }

        public Builder legacy(Boolean legacy) {
            this.legacy = legacy;
            return this;
        }

        /**
         * Each call yields a new setting; changing the builder afterwards does not affect settings
         * already built.
         */
        public PostInstallationSetting get() {
            return new PostInstallationSetting(this);
        }
    }
}
