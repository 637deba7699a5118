package com.avast.bc.product.antivirus.status.info;

/**
 * Enumerates feature kinds, with UNKNOWN_FEATURE as the first constant. Unlike the provider type
 * enum, it has no fallback factory for unrecognised names.
 */
public enum StatusInfoContainerFeaturesTypes {
    UNKNOWN_FEATURE,
    SANDBOX_FEATURE,
    SAFE_ZONE_FEATURE,
    DATA_SHREDDER_FEATURE,
    BROWSER_PROTECTION_FEATURE,
    SW_UPDATER_FEATURE,
    SECURE_LINE_FEATURE,
    RESCUE_DISK_FEATURE,
    BROWSER_CLEANUP_FEATURE,
    WIFI_INSPECTOR_FEATURE,
    REAL_SITE_FEATURE,
    PASSWORD_MANAGER_FEATURE
}
