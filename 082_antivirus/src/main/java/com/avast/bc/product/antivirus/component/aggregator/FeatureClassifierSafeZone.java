/*
 * Maps a product major version to a Safe Zone classifier constant using per-constant version
 * bounds. A null bound leaves that side open. A constant needs at least one bound, and lookups
 * pick the first constant, in declaration order, whose range holds the version.
 */
package com.avast.bc.product.antivirus.component.aggregator;

import com.google.common.base.Preconditions;

public enum FeatureClassifierSafeZone {

    /**
     * Covers every major version up to and including 10.
     */
    SFZONE(null, 10),
    /**
     * Covers every major version from 11 upward.
     */
    SFZONE_BROWSER(11, null),
    ;

    private final Integer minProductMajorVersion;

    private final Integer maxProductMajorVersion;

    FeatureClassifierSafeZone(Integer minProductMajorVersion, Integer maxProductMajorVersion) {
        this.minProductMajorVersion = minProductMajorVersion;
        this.maxProductMajorVersion = maxProductMajorVersion;
        // Runs while the enum initializes, so a constant with both bounds null makes the class
        // fail to load with an IllegalArgumentException.
        Preconditions.checkArgument(minProductMajorVersion != null || maxProductMajorVersion != null,
                "At least minor or major version must be filled.");
    }

    public Integer getMinProductMajorVersion() {
        return minProductMajorVersion;
    }

    public Integer getMaxProductMajorVersion() {
        return maxProductMajorVersion;
    }

    /**
     * Returns the first matching constant, so an earlier range wins any overlap; major 10 gives
     * SFZONE and 11 gives SFZONE_BROWSER. Returns null only when no range contains the version.
     */
    public static FeatureClassifierSafeZone fromProductMajorVersion(int major) {
        for (FeatureClassifierSafeZone value : values()) {
            if (value.getMinProductMajorVersion() == null && value.getMaxProductMajorVersion() != null &&
                    major <= value.getMaxProductMajorVersion()) {
                return value;
            }
            if (value.getMinProductMajorVersion() != null && value.getMaxProductMajorVersion() == null &&
                    major >= value.getMinProductMajorVersion()) {
                return value;
            }
            if (value.getMinProductMajorVersion() != null && value.getMaxProductMajorVersion() != null &&
                    major >= value.getMinProductMajorVersion() && major <= value.getMaxProductMajorVersion()) {
                return value;
            }
        }
        return null;
    }
}
