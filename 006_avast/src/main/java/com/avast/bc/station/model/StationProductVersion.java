/*
 * Immutable version triple compared by value. Two versions are equal when major, minor and build
 * all match, and a null build equals only another null build.
 */
package com.avast.bc.station.model;

import com.google.common.base.MoreObjects;

import java.util.Objects;

/**
 * Version of the product installed on a station: major and minor numbers and the build.
 */
public final class StationProductVersion {

    private final int major;
    private final int minor;
    private final String build;

    public StationProductVersion(int major, int minor, String build) {
        this.major = major;
        this.minor = minor;
        // build is not checked and may be null.
        this.build = build;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public String getBuild() {
        return build;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StationProductVersion that = (StationProductVersion) o;
        return major == that.major && minor == that.minor && Objects.equals(build, that.build);
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 hash over the three fields. For example, major 5, minor 2
        // and a null build give 5 * 31 + 2 = 157, then 157 * 31 + 0 = 4867.
        int result = major;
        result = 31 * result + minor;
        result = 31 * result + (build != null ? build.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("major", major)
                .add("minor", minor)
                .add("build", build)
                .toString();
    }
}
