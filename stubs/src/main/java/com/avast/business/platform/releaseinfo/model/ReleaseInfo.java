// Small replacement written for this project: a released version and its release time (epoch seconds), as the console shows it.
package com.avast.business.platform.releaseinfo.model;

public class ReleaseInfo {

    private final String version;
    private final long releaseTime;

    public ReleaseInfo(String version, long releaseTime) {
        this.version = version;
        this.releaseTime = releaseTime;
    }

    public String getVersion() {
        return version;
    }

    public long getReleaseTime() {
        return releaseTime;
    }
}
