/*
 * Kinds of features reported in status; ordinals follow declaration order, so inserting or
 * reordering constants shifts every later ordinal.
 */
package com.avast.bc.product.antivirus.model.status.feature;

public enum FeatureType {
    SANDBOX_FEATURE, // 0
    SAFE_ZONE_FEATURE, // 1
    DATA_SHREDDER_FEATURE, // 2
    BROWSER_PROTECTION_FEATURE, // 3
    SW_UPDATER_FEATURE, // 4
    SECURE_LINE_FEATURE, // 5
    RESCUE_DISK_FEATURE, // 6
    BROWSER_CLEANUP_FEATURE, // 7
    WIFI_INSPECTOR_FEATURE, // 8
    REAL_SITE_FEATURE, // 9
    PASSWORD_MANAGER_FEATURE; // 10
}
