/*
 * Maps a product major version to a safe zone classifier, where each constant covers an open-ended
 * version range.
 */
package com.avast.bc.service.component.aggregator;

import com.google.common.base.Preconditions;

public enum FeatureClassifierSafeZone {
    SFZONE(null, 10),
    SFZONE_BROWSER(11, null);

    /**
     * A null bound means the range is unbounded on that side.
     */
    private final Integer minProductMajorVersion;
    private final Integer maxProductMajorVersion;

    private FeatureClassifierSafeZone(Integer minProductMajorVersion, Integer maxProductMajorVersion) {
        this.minProductMajorVersion = minProductMajorVersion;
        this.maxProductMajorVersion = maxProductMajorVersion;
        // If both bounds were null this throws IllegalArgumentException while the enum
        // initializes, so each constant must set at least one bound.
        Preconditions.checkArgument(minProductMajorVersion != null || maxProductMajorVersion != null, "At least minor or major version must be filled.");
    }

    public Integer getMinProductMajorVersion() {
        return minProductMajorVersion;
    }

    public Integer getMaxProductMajorVersion() {
        return maxProductMajorVersion;
    }

    /**
     * Scans constants in declaration order and returns the first whose range holds major, with
     * both bounds inclusive; for example 10 gives SFZONE and 11 gives SFZONE_BROWSER. Null comes
     * back only when no range matches, which the two current constants never allow for any int.
     */
    public static FeatureClassifierSafeZone fromProductMajorVersion(int major) {
        for (FeatureClassifierSafeZone value : values()) {
            if (value.getMinProductMajorVersion() == null && value.getMaxProductMajorVersion() != null && major <= value.getMaxProductMajorVersion()) {
                return value;
            }
            if (value.getMinProductMajorVersion() != null && value.getMaxProductMajorVersion() == null && major >= value.getMinProductMajorVersion()) {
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
