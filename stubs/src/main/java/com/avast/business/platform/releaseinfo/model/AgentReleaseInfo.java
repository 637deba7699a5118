// Small replacement written for this project: a released agent version ("major.minor" with a build number).
package com.avast.business.platform.releaseinfo.model;

import com.avast.bc.releaseinfo.model.AbstractReleaseInfo;
import com.avast.bc.releaseinfo.model.ProductVersion;
import com.avast.bc.releaseinfo.model.ReleaseInfoEquality;

/**
 * The version is "major.minor" or "major.minor.build"; a build given on its own wins over the third
 * part of the version. Release time is in epoch seconds, 0 when not known.
 */
public class AgentReleaseInfo extends AbstractReleaseInfo {

    private final ProductVersion productVersion;

    public AgentReleaseInfo(String version) {
        this(version, (String) null, 0L);
    }

    public AgentReleaseInfo(String version, Long build) {
        this(version, build == null ? null : String.valueOf(build), 0L);
    }

    public AgentReleaseInfo(String version, String build) {
        this(version, build, 0L);
    }

    public AgentReleaseInfo(String version, String build, long releaseTime) {
        super(version, releaseTime);
        this.productVersion = parse(version, build);
    }

    public ProductVersion getProductVersion() {
        return productVersion;
    }

    public static String toUnifiedString(int major, int minor) {
        return major + "." + minor;
    }

    public static String toUnifiedString(int major, int minor, int build) {
        return major + "." + minor + "." + build;
    }

    /**
     * "major.minor.build" of the release.
     */
    public static String toUnifiedString(AgentReleaseInfo releaseInfo) {
        ProductVersion version = releaseInfo.getProductVersion();
        return toUnifiedString(version.getMajor(), version.getMinor()) + "." + version.getBuild();
    }

    /**
     * OBSOLETE when the installed agent is older than the released one, NEWER when it is newer.
     */
    public static ReleaseInfoEquality compare(AgentReleaseInfo installed, AgentReleaseInfo released) {
        return ProductVersion.compare(installed.getProductVersion(), released.getProductVersion());
    }

    private static ProductVersion parse(String version, String build) {
        String[] parts = version == null ? new String[0] : version.trim().split("\\.");
        int major = parts.length > 0 ? toInt(parts[0]) : 0;
        int minor = parts.length > 1 ? toInt(parts[1]) : 0;
        String buildPart = build != null ? build : (parts.length > 2 ? parts[2] : "0");
        return new ProductVersion(major, minor, buildPart);
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
