// Small replacement written for this project: a dotted version number (major.minor.build...).
package com.avast.business.version;

/**
 * A version such as "1.18.3": major, minor and build numbers, compared number by number. Missing
 * or non-numeric parts count as 0; {@link #empty()} is 0.0.0.
 */
public final class Version {

    private final String text;
    private final int major;
    private final int minor;
    private final int build;

    private Version(String text, int major, int minor, int build) {
        this.text = text;
        this.major = major;
        this.minor = minor;
        this.build = build;
    }

    public static Version empty() {
        return new Version("", 0, 0, 0);
    }

    public static Version parse(String version) {
        if (version == null || version.trim().isEmpty()) {
            return empty();
        }
        String[] parts = version.trim().split("\\.");
        return new Version(version.trim(), number(parts, 0), number(parts, 1), number(parts, 2));
    }

    /**
     * -1, 0 or 1 as this version's major and minor numbers are lower than, equal to or higher than the other's.
     */
    public int compareMajorMinor(Version other) {
        int result = Integer.compare(major, other.major);
        return result != 0 ? result : Integer.compare(minor, other.minor);
    }

    /**
     * -1, 0 or 1 as this version's major, minor and build numbers are lower than, equal to or higher than the other's.
     */
    public int compareMajorMinorBuild(Version other) {
        int result = compareMajorMinor(other);
        return result != 0 ? result : Integer.compare(build, other.build);
    }

    public String getMajorVersionAsString() {
        return String.valueOf(major);
    }

    public String getMinorVersionAsString() {
        return String.valueOf(minor);
    }

    @Override
    public String toString() {
        return text;
    }

    private static int number(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        String digits = parts[index].replaceFirst("^(\\d*).*$", "$1");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
