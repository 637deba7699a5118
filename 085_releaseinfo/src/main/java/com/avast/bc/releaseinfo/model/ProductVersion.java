/*
 * Holds a major.minor.build product version and converts it to and from the version strings
 * stations report, whose layout depends on StationPlatform: Mac uses build-major.minor and Windows
 * uses major.minor.build. Parsing through fromStationString never throws on a bad format; it logs
 * the input and falls back to zeros. The DevicePlatform overloads map the platform with
 * StationPlatform.fromDevicePlatform and then delegate. The two compare methods answer different
 * questions: one tests sameness per platform, and the other orders an installed version against a
 * released one.
 */
package com.avast.bc.releaseinfo.model;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductVersion {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProductVersion.class);

    private int major;
    private int minor;
    /**
     * Kept as a string so non-numeric builds survive; numeric order is applied only in compare.
     */
    private String build;

    public ProductVersion(final int major, final int minor, final String build) {
        this.major = major;
        this.minor = minor;
        this.build = build;
    }

    public ProductVersion(final int major, final int minor, final long build) {
        this.major = major;
        this.minor = minor;
        this.build = String.valueOf(build);
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    @Override
    public String toString() {
        return "ProductVersion[" + "major=" + major + ", minor=" + minor + ", build=" + build + ']';
    }

    /**
     * Inverse of fromStationString: 11.1 with build 2245 gives "2245-11.1" on Mac and "11.1.2245"
     * on Windows, and any other platform falls through to the Windows layout.
     */
    public static String toCompatibleString(final StationPlatform platform, final ProductVersion version) {
        switch (platform) {
            case MAC:
                return version.getBuild() + "-" + version.getMajor() + "." + version.getMinor();
            case WIN_WKS:
            case WIN_SRV:
            default:
                return version.getMajor() + "." + version.getMinor() + "." + version.getBuild();
        }
    }

    /**
     * Every platform gets the same layout, e.g. 11.1 with build 2245 gives "11.1 (2245)".
     */
    public static String toDisplayString(final StationPlatform platform, final ProductVersion version) {
        switch (platform) {
            case MAC:
                return version.getMajor() + "." + version.getMinor() + " (" + version.getBuild() + ")";
            case WIN_WKS:
            case WIN_SRV:
            default:
                return version.getMajor() + "." + version.getMinor() + " (" + version.getBuild() + ")";
        }

    }

    /**
     * The display string for the platform of a device (see toDisplayString(StationPlatform, ProductVersion)).
     */
    public static String toDisplayString(final DevicePlatform platform, final ProductVersion version) {
        return toDisplayString(StationPlatform.fromDevicePlatform(platform), version);
    }

    /**
     * The version reported by a device of the given platform (see fromStationString(StationPlatform, String)).
     */
    public static ProductVersion fromStationString(final DevicePlatform platform, final String version) {
        return fromStationString(StationPlatform.fromDevicePlatform(platform), version);
    }

    /**
     * The fields start at 0, 0 and "0" and are overwritten only on a full match, so null, empty
     * and unmatched input all give that zero version.
     */
    public static ProductVersion fromStationString(final StationPlatform platform, final String version) {
        Pattern regExp = null;
        Matcher matcher = null;
        int major = 0;
        int minor = 0;
        String build = "0";
        switch (platform) {
            case MAC:
                regExp = Pattern.compile("^(?<build>\\S+)-(?<major>\\d+)\\.(?<minor>\\d+)$");
                break;
            case WIN_WKS:
            case WIN_SRV:
                // The leading release number is optional and discarded, so "11.1.2245" and
                // "1.11.1.2245" both give major 11, minor 1 and build "2245".
                regExp = Pattern.compile("(?:(?<release>\\d+)\\.)?(?<major>\\d+)\\.(?<minor>\\d+)\\.(?<build>\\d+)");
                break;
            default:
                // The empty pattern matches only an empty string, which the check below already
                // skips, so every other platform ends with the zero version and a log line.
                regExp = Pattern.compile("");
                break;
        }

        if (version != null && !version.isEmpty()) {
            String group = null;
            matcher = regExp.matcher(version);
            if (matcher.matches()) {
                build = (group = matcher.group("build")) != null ? String.valueOf(group) : "0";
                major = (group = matcher.group("major")) != null ? Integer.valueOf(group) : 0;
                minor = (group = matcher.group("minor")) != null ? Integer.valueOf(group) : 0;
            } else {
                // Logged, not thrown, so a malformed string still yields the zero version for the
                // caller.
                LOGGER.info("Invalid product version format [{}] for platform [{}]", version, platform);
            }
        }

        return new ProductVersion(major, minor, build);
    }

    /**
     * On Windows only the build strings are compared, so 11.1.2245 and 12.0.2245 count as the
     * same. Other platforms need all three fields equal.
     */
    public static boolean compare(final StationPlatform platform, final ProductVersion what, final ProductVersion with) {
        switch (platform) {
            case MAC:
                return what.equals(with);
            case WIN_WKS:
            case WIN_SRV:
                return what.getBuild().equals(with.getBuild());
            default:
                return what.equals(with);
        }
    }

    // If "installed" is older than "released", OBSOLETE is returned
    // If "installed" is newer than "released", NEWER is returned
    // otherwise, EQUAL is returned
    public static ReleaseInfoEquality compare(final ProductVersion installed, final ProductVersion released) {
        ArgumentAssertion.mustNotBeNull(installed, "installed");
        ArgumentAssertion.mustNotBeNull(released, "released");
        if (installed.getMajor() < released.getMajor()) {
            return ReleaseInfoEquality.OBSOLETE;
        } else if (installed.getMajor() > released.getMajor()) {
            return ReleaseInfoEquality.NEWER;
        } else if (installed.getMinor() < released.getMinor()) {
            return ReleaseInfoEquality.OBSOLETE;
        } else if (installed.getMinor() > released.getMinor()) {
            return ReleaseInfoEquality.NEWER;
        }

        // Major and minor are equal from here on, so the build alone decides.
        long installedBuildAsNumber = 0L;
        long releasedBuildAsNumber = 0L;

        try {
            // Builds are compared as numbers when both are numeric
            // Example: for released "11.1.054" and installed "11.1.54", EQUAL is returned
            installedBuildAsNumber = Long.valueOf(installed.getBuild());
            releasedBuildAsNumber = Long.valueOf(released.getBuild());
        } catch (final NumberFormatException e) {
            // string compare for builds
            if (installed.getBuild().equals(released.getBuild())) {
                return ReleaseInfoEquality.EQUAL;
            } else {
                return ReleaseInfoEquality.OBSOLETE;
            }
        }

        // Numeric order applies here: installed build 2246 against released 2245 gives NEWER.
        if (installedBuildAsNumber < releasedBuildAsNumber) {
            return ReleaseInfoEquality.OBSOLETE;
        } else if (installedBuildAsNumber > releasedBuildAsNumber) {
            return ReleaseInfoEquality.NEWER;
        }
        return ReleaseInfoEquality.EQUAL;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(major, minor, build);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        final ProductVersion other = (ProductVersion) obj;
        return Objects.equal(major, other.major) && Objects.equal(minor, other.minor) && Objects.equal(build, other.build);
    }

}
