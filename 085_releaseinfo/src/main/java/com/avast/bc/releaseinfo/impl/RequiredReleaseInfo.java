/*
 * An immutable triple linking a provider product name to the station platform and classifier under
 * which ReleaseInfoStoreImpl stores its release info.
 */
package com.avast.bc.releaseinfo.impl;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;

public class RequiredReleaseInfo {
    private final StationPlatform stationPlatform;
    private final String productName;
    private final ReleaseInfoClassifier classifier;

    /**
     * Arguments come in the order platform, classifier, product name, which matches the rows in
     * ReleaseInfoConfiguration.
     */
    public RequiredReleaseInfo(StationPlatform stationPlatform, ReleaseInfoClassifier classifier, String productName) {
        this.stationPlatform = stationPlatform;
        this.productName = productName;
        this.classifier = classifier;
    }

    public StationPlatform getStationPlatform() {
        return stationPlatform;
    }

    public String getProductName() {
        return productName;
    }

    public ReleaseInfoClassifier getClassifier() {
        return classifier;
    }
}
