/*
 * Carries one license feature with its group, three flags (safe, installable, installed) and an
 * optional classifier, all fixed at construction. Value equality covers all six fields, so two
 * views built from equal inputs compare and hash alike.
 */
package com.avast.bc.common.model.web;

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
     * Jackson leaves this property out of serialized output when it is null, so a client gets no
     * classifier key rather than a null value.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private final String classifier;

    /**
     * Parameter order differs from field order: safe comes before installable and installed, and
     * because all three are booleans, swapping them at a call site still compiles.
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
        // Exact class comparison means an instance of a subclass never equals a FeatureView, even
        // when every field matches.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        } else {
            FeatureView other = (FeatureView) obj;
            return Objects.equal(feature, other.feature)
                    && Objects.equal(group, other.group)
                    && Objects.equal(installed, other.installed)
                    && Objects.equal(installable, other.installable)
                    && Objects.equal(safe, other.safe)
                    && Objects.equal(classifier, other.classifier);
        }
    }
}
