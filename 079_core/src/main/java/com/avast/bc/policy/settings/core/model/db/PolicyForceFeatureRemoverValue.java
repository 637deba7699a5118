package com.avast.bc.policy.settings.core.model.db;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.base.MoreObjects;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The features whose components a station is told to remove, stored with its policy revision
 * as JSON (see PolicyForceFeatureRemoverValueDbHandler).
 */
public class PolicyForceFeatureRemoverValue {

    private Set<BCLicenseFeature> features;

    /**
     * For Jackson; the feature set starts empty.
     */
    public PolicyForceFeatureRemoverValue() {
        this.features = EnumSet.noneOf(BCLicenseFeature.class);
    }

    /**
     * The features are copied, so later changes to the caller's set do not show through. Null is
     * taken as no feature.
     */
    public PolicyForceFeatureRemoverValue(final Set<BCLicenseFeature> features) {
        this();
        setFeatures(features);
    }

    public Set<BCLicenseFeature> getFeatures() {
        return Collections.unmodifiableSet(features);
    }

    public void setFeatures(final Set<BCLicenseFeature> features) {
        this.features = EnumSet.noneOf(BCLicenseFeature.class);
        if (features != null) {
            this.features.addAll(features);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return features.equals(((PolicyForceFeatureRemoverValue) o).features);
    }

    @Override
    public int hashCode() {
        return features.hashCode();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("features", features)
                .toString();
    }
}
