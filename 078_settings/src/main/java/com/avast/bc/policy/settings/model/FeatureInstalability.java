/*
 * Pairs a license feature with a flag saying whether it can be installed; both are set once in the
 * constructor and only read back afterwards.
 */
package com.avast.bc.policy.settings.model;

import com.avast.bc.common.model.db.BCLicenseFeature;

public class FeatureInstalability {
    private final BCLicenseFeature feature;
    private final boolean instalability;

    public FeatureInstalability(BCLicenseFeature feature, boolean instalability) {

        this.feature = feature;
        this.instalability = instalability;
    }

    public BCLicenseFeature getFeature() {
        return feature;
    }

    public boolean isInstalability() {
        return instalability;
    }
}
