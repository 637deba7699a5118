package com.avast.bc.policy.settings.core.impl.model;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.google.common.base.MoreObjects;

import java.util.Objects;

/**
 * A license feature on one platform: the key under which a policy keeps one part of its
 * settings. Equal pairs are equal, so sets of them hold each pair once.
 */
public final class FeatureWithPlatform {

    private final BCLicenseFeature feature;

    private final StationPlatform platform;

    public FeatureWithPlatform(final BCLicenseFeature feature, final StationPlatform platform) {
        this.feature = feature;
        this.platform = platform;
    }

    public BCLicenseFeature getFeature() {
        return feature;
    }

    public StationPlatform getPlatform() {
        return platform;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final FeatureWithPlatform that = (FeatureWithPlatform) o;
        return feature == that.feature && platform == that.platform;
    }

    @Override
    public int hashCode() {
        return Objects.hash(feature, platform);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("feature", feature)
                .add("platform", platform)
                .toString();
    }
}
