/*
 * Holds a license file's hash and the instant it applies to, with or without the parsed content.
 * One constructor takes the content and reads the hash from it, while the other takes only a hash.
 * Equality and hashing depend on the hash alone, so instances built either way match whenever
 * their hashes do.
 */
package com.avast.bc.license.impl.store.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.platform.license.model.LicenseFileContent;

import java.time.Instant;
import java.util.Optional;

public class LicenseFileData {
    private final LicenseFileContent licenseFileContent;
    private final String licenseFileHash;
    private final Instant asOfDate;
    /**
     * The content must be non-null because the hash is read from it.
     */
    public LicenseFileData(LicenseFileContent licenseFileContent, Instant asOfDate) {
        ArgumentAssertion.mustNotBeNull(licenseFileContent, "licenseFileContent");
        this.licenseFileContent = licenseFileContent;
        this.licenseFileHash = licenseFileContent.getHash();
        this.asOfDate = asOfDate;
    }
    /**
     * Hash-only form; getLicenseFileContent then returns an empty Optional.
     */
    public LicenseFileData(String licenseFileHash, Instant asOfDate) {
        this.licenseFileHash = licenseFileHash;
        this.licenseFileContent = null;
        this.asOfDate = asOfDate;
    }
    public Optional<LicenseFileContent> getLicenseFileContent() {
        return Optional.ofNullable(licenseFileContent);
    }
    public String getLicenseFileHash() {
        return licenseFileHash;
    }

    public Instant getAsOfDate() {
        return asOfDate;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LicenseFileData)) {
            return false;
        }
        LicenseFileData that = (LicenseFileData) obj;
        // Only the hash is compared; content and asOfDate play no part.
        return licenseFileHash.equals(that.licenseFileHash);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = result * 37 + this.licenseFileHash.hashCode();
        return result;
    }
}
