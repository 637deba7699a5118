/*
 * Immutable result of a latest-version check. It holds whether the running build is current, which
 * version string to report, the on-premise installation type, and an optional download URL.
 * LatestVersionResolver builds it, and callers read it through getters.
 */
package com.avast.bc.version;

import com.avast.bc.onpremise.OnPremiseInstallationType;
import com.google.common.base.MoreObjects;

public class LatestVersionInfo {

    private final String url;
    private final boolean upToDate;
    private final String latestVersion;
    private final OnPremiseInstallationType installationType;

    public LatestVersionInfo(
        final boolean upToDate,
        final String latestVersion,
        final OnPremiseInstallationType installationType) {

        // The resolver uses this constructor for every up-to-date answer, so the URL stays null;
        // it supplies a URL only when the local build is behind.
        this.url = null;
        this.upToDate = upToDate;
        this.latestVersion = latestVersion;
        this.installationType = installationType;

    }

    public LatestVersionInfo(
        final String url,
        final boolean upToDate,
        final String latestVersion,
        final OnPremiseInstallationType installationType) {

        this.url = url;
        this.upToDate = upToDate;
        this.latestVersion = latestVersion;
        this.installationType = installationType;

    }

    public String getUrl() {
        return url;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public OnPremiseInstallationType getInstallationType() {
        return installationType;
    }

    @Override
    public String toString() {
        // Guava's helper includes null fields, e.g. LatestVersionInfo{url=null, upToDate=true,
        // ...}.
        return MoreObjects.toStringHelper(this)
            .add("url", url)
            .add("upToDate", upToDate)
            .add("latestVersion", latestVersion)
            .add("installationType", installationType)
            .toString();
    }
}
