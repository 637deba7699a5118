// Small replacement written for this project: a licence of the legacy console, known by its legacy licence id.
package com.avast.business.platform.license;

import java.util.Objects;

public final class LegacyLicense {

    private final String legacyLicenseId;

    public LegacyLicense(String legacyLicenseId) {
        this.legacyLicenseId = legacyLicenseId;
    }

    public String getLegacyLicenseId() {
        return legacyLicenseId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LegacyLicense && Objects.equals(legacyLicenseId, ((LegacyLicense) o).legacyLicenseId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(legacyLicenseId);
    }
}
