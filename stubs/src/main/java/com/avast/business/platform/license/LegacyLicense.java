// Small replacement written for this project: a licence of the legacy console, with its own id and its licence number in the legacy console.
package com.avast.business.platform.license;

import com.google.common.base.MoreObjects;

import java.util.Objects;

public final class LegacyLicense {

    private final String id;
    private final String legacyLicenseId;

    public LegacyLicense(String id, String legacyLicenseId) {
        this.id = id;
        this.legacyLicenseId = legacyLicenseId;
    }

    public String getId() {
        return id;
    }

    public String getLegacyLicenseId() {
        return legacyLicenseId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LegacyLicense && Objects.equals(id, ((LegacyLicense) o).id)
            && Objects.equals(legacyLicenseId, ((LegacyLicense) o).legacyLicenseId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, legacyLicenseId);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("id", id).add("legacyLicenseId", legacyLicenseId).toString();
    }
}
