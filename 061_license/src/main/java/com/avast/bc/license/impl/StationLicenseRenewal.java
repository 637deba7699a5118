/*
 * Reads and rewrites a station's stored license expiry and reports it as a revision plus a renewal
 * instant. The renewal instant falls the configured number of days before the stored valid-until.
 * Suspended stations are written with a fixed constant instead of the generated expiry.
 */
package com.avast.bc.license.impl;

import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.license.config.settings.LicenseSettings;
import com.avast.bc.license.generator.model.StationLicenseStatus;
import com.avast.bc.license.impl.store.dao.StationLicenseDao;
import com.avast.bc.license.model.StationLicense;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationLicenseRenewal {

    /**
     * Written as the expiry of every suspended station, in place of the generated one.
     */
    private static final Instant EXPIRED_LICENSE_RENEWAL = Instant.ofEpochMilli(10000000000000L);

    private final StationLicenseDao stationLicenseDao;
    private final LicenseSettings settings;

    @Inject
    public StationLicenseRenewal(StationLicenseDao stationLicenseDao, LicenseSettings settings) {
        this.stationLicenseDao = stationLicenseDao;
        this.settings = settings;
    }

    public StationLicenseStatus getLicenseStatus(Station station) {
        StationLicense stationLicense = stationLicenseDao.getByStation(station.getId());
        Instant renewalDate = getRenewalDate(stationLicense);

        return new StationLicenseStatus(stationLicense.getRevisionNumber(), renewalDate.toEpochMilli());
    }

    private Instant getRenewalDate(StationLicense stationLicense) {
        Instant validUntil = Instant.ofEpochMilli(stationLicense.getValidUntil());
        // For example, valid-until 1,000,000,000 ms with 7 configured days (604,800,000 ms) gives
        // a renewal at 395,200,000 ms.
        return validUntil.minus(settings.getRenewalDaysBeforeExpiration(), ChronoUnit.DAYS);
    }

    public StationLicenseStatus renewLicense(Station station, Instant newLicenseExpiration) {
        Instant newExpiration = newLicenseExpiration;
        if (station.getStatus() == StationStatus.SUSPENDED) {
            newExpiration = EXPIRED_LICENSE_RENEWAL;
        }
        stationLicenseDao.changeLicenseExpiration(station.getId(), newExpiration);

        // Reads the record back after the write, so the returned revision and renewal reflect what
        // is stored, including the suspended constant.
        StationLicense stationLicense = stationLicenseDao.getByStation(station.getId());
        Instant renewalDate = getRenewalDate(stationLicense);
        return new StationLicenseStatus(stationLicense.getRevisionNumber(), renewalDate.toEpochMilli());

    }

}
