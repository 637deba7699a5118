/*
 * Maps integer license codes to shared LicenseType constants, where equality, hashing and text
 * depend only on the numeric code, so AV_RELEASE and DEFAULT, both 0, are equal.
 */
package com.avast.bc.common.model.internal.product;

import java.util.stream.Stream;

public final class LicenseType {
    public static final LicenseType AV_RELEASE = new LicenseType(0);
    public static final LicenseType AV_DEMO = new LicenseType(4);
    public static final LicenseType AV_FREE = new LicenseType(13);
    public static final LicenseType AV_FREE_APPROVED = new LicenseType(14);
    public static final LicenseType AV_TEMPORARY = new LicenseType(16);
    public static final LicenseType SL_TRIAL = new LicenseType(2);
    public static final LicenseType SL_LICENSED = new LicenseType(5);
    public static final LicenseType DEFAULT = new LicenseType(0);
    private final int value;
    /**
     * Must stay below the constants, because static fields initialise in order; DEFAULT is listed
     * first so fromValue(0) returns DEFAULT, not AV_RELEASE.
     */
    private static final LicenseType[] values = new LicenseType[]{DEFAULT, AV_RELEASE, AV_DEMO, AV_FREE, AV_FREE_APPROVED, AV_TEMPORARY, SL_TRIAL, SL_LICENSED};

    private LicenseType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes such as 7 also fall back to DEFAULT without an exception.
     */
    public static LicenseType fromValue(int value) {
        return Stream.of(values)
                .filter(v -> value == v.value)
                .findFirst()
                .orElse(DEFAULT);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof LicenseType)) {
            return false;
        } else {
            LicenseType that = (LicenseType)obj;
            return this.value == that.value;
        }
    }

    @Override
    public int hashCode() {
        // For example AV_FREE gives 17 * 37 + 13 = 642.
        int result = 17;
        result = result * 37 + this.value;
        return result;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
