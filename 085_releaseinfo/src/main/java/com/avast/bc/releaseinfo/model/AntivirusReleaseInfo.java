/*
 * Release record for the antivirus product that keeps a parsed ProductVersion beside the raw
 * version string and release time. Only the ProductVersion decides equality and hash code. The
 * first constructor derives it from the string using the platform's format. The other two take the
 * numbers directly and never parse the string, so the string and the ProductVersion can disagree.
 */
package com.avast.bc.releaseinfo.model;

import com.avast.bc.common.model.db.StationPlatform;
import com.google.common.base.Objects;

public class AntivirusReleaseInfo extends AbstractReleaseInfo {

    private ProductVersion productVersion;

    /**
     * A string not in the platform's format yields version 0.0 with build "0" instead of failing.
     */
    public AntivirusReleaseInfo(final StationPlatform platform, final String version, final long releaseTime) {
        super(version, releaseTime);
        productVersion = ProductVersion.fromStationString(platform, version);
    }

    public AntivirusReleaseInfo(final String version, final long releaseTime, final int major, final int minor, final long build) {
        super(version, releaseTime);
        productVersion = new ProductVersion(major, minor, String.valueOf(build));
    }

    public AntivirusReleaseInfo(final String version, final long releaseTime, final int major, final int minor, final String build) {
        super(version, releaseTime);
        productVersion = new ProductVersion(major, minor, build);
    }

    public ProductVersion getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(ProductVersion productVersion) {
        this.productVersion = productVersion;
    }

    @Override
    public String toString() {
        return "AntivirusReleaseInfo[" + "productVersion:" + productVersion + " , " + super.toString() + ']';
    }

    /**
     * Two records with the same ProductVersion are equal even when their version strings or
     * release times differ.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(productVersion);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        AntivirusReleaseInfo other = (AntivirusReleaseInfo) obj;
        return Objects.equal(productVersion, other.productVersion);
    }

}
