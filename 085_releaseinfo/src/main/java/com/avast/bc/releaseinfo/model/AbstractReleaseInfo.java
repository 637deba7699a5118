/*
 * Common base of the release records: it keeps the raw version string and the release time given
 * to the constructor, and neither can change afterwards. Subclasses add a parsed version and their
 * own equality.
 */
package com.avast.bc.releaseinfo.model;

public abstract class AbstractReleaseInfo {

    private String version;

    private long releaseTime;

    public AbstractReleaseInfo(final String version, final long releaseTime) {
        this.version = version;
        this.releaseTime = releaseTime;
    }

    public String getVersion() {
        return version;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    @Override
    public String toString() {
        return "AbstractReleaseInfo[version:" + version + ", releaseTime:" + releaseTime + ']';
    }

}
