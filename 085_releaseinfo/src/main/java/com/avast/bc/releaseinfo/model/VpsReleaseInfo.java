/*
 * Release record for a VPS update: the constructor parses the raw version string into a
 * VpsVersion, and only that parsed value takes part in equality and hash code. Two records with
 * different release times but the same version are therefore equal.
 */
package com.avast.bc.releaseinfo.model;

import com.google.common.base.Objects;

public class VpsReleaseInfo extends AbstractReleaseInfo {

    private VpsVersion vpsVersion;

    public VpsReleaseInfo(final String version, final long releaseTime) {
        super(version, releaseTime);
        vpsVersion = VpsVersion.fromStationString(version);
    }

    public VpsVersion getVpsVersion() {
        return vpsVersion;
    }

    public void setVpsVersion(VpsVersion vpsVersion) {
        this.vpsVersion = vpsVersion;
    }

    @Override
    public String toString() {
        // Shows only the parsed version, not the raw string or the release time.
        return Objects.toStringHelper(this).add("vpsVersion", vpsVersion).toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(vpsVersion);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final VpsReleaseInfo other = (VpsReleaseInfo) obj;
        return Objects.equal(vpsVersion, other.vpsVersion);
    }

}
