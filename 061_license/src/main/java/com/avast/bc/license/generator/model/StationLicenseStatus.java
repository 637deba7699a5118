/*
 * Holds a license's revision and renewal time, optionally together with the new license those
 * values were copied from.
 */
package com.avast.bc.license.generator.model;

import com.google.common.base.Optional;

import java.time.Instant;

public class StationLicenseStatus {

    private final long revision;

    private final long renewalTimestamp;

    private final Optional<StationLicense> newLicense;

    /**
     * Status without a new license: the caller supplies revision and renewal, and getNewLicense is
     * absent.
     */
    public StationLicenseStatus(long revision, long renewalTimestamp) {
        this.revision = revision;
        this.renewalTimestamp = renewalTimestamp;
        this.newLicense = Optional.absent();
    }

    /**
     * Copies revision and renewal from the given license, so the getters always agree with it.
     */
    public StationLicenseStatus(StationLicense newLicense) {
        this.revision = newLicense.getRevisionNumber();
        this.renewalTimestamp = newLicense.getRenewalTimestamp();
        this.newLicense = Optional.of(newLicense);
    }

    public long getRevision() {
        return revision;
    }

    public long getRenewalTimestamp() {
        return renewalTimestamp;
    }

    /**
     * Reads renewalTimestamp as epoch milliseconds; for example, 1000 becomes one second after the
     * epoch.
     */
    public Instant getRenewal() {
        return Instant.ofEpochMilli(renewalTimestamp);
    }

    public Optional<StationLicense> getNewLicense() {
        return newLicense;
    }
}
