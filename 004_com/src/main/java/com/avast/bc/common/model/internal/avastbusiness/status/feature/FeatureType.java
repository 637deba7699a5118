/*
 * Six named feature kinds; reordering the constants changes their ordinal values.
 */
package com.avast.bc.common.model.internal.avastbusiness.status.feature;

public enum FeatureType {
    SANDBOX_FEATURE,
    SAFE_ZONE_FEATURE,
    DATA_SHREDDER_FEATURE,
    SW_UPDATER_FEATURE,
    SECURE_LINE_FEATURE,
    BROWSER_CLEANUP_FEATURE
}
