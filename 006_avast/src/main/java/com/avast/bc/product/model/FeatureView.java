/*
 * Presents one licence feature together with its feature group, three flags (safe, installable and
 * installed) and an optional classifier. Everything is fixed at construction. Equality and hash
 * code use all six values, so two views match only when feature, group, every flag and the
 * classifier are equal.
 */
package com.avast.bc.product.model;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.BCLicenseFeatureGroup;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.base.Objects;

public class FeatureView {
    private final BCLicenseFeature feature;
    private final BCLicenseFeatureGroup group;
    private final boolean installed;
    private final boolean installable;
    private final boolean safe;

    /**
     * Jackson leaves this property out of serialized output when it is null.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private final String classifier;

    /**
     * Flag arguments come in the order safe, installable, installed, the reverse of the field
     * declarations; all three are boolean, so a wrong order still compiles.
     */
    public FeatureView(BCLicenseFeature feature, BCLicenseFeatureGroup group, boolean safe, boolean installable, boolean installed, String classifier) {
        this.classifier = classifier;
        this.safe = safe;
        this.installable = installable;
        this.installed = installed;
        this.group = group;
        this.feature = feature;
    }

    public BCLicenseFeature getFeature() {
        return feature;
    }

    public BCLicenseFeatureGroup getGroup() {
        return group;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isInstallable() {
        return installable;
    }

    public boolean isSafe() {
        return safe;
    }

    public String getClassifier() {
        return classifier;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(feature, group, installed, installable, safe, classifier);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final FeatureView other = (FeatureView) obj;
        // The booleans are boxed for Objects.equal and compared by value.
        return Objects.equal(this.feature, other.feature)
                && Objects.equal(this.group, other.group)
                && Objects.equal(this.installed, other.installed)
                && Objects.equal(this.installable, other.installable)
                && Objects.equal(this.safe, other.safe)
                && Objects.equal(this.classifier, other.classifier);
    }
}
