/*
 * Computes the validity window handed out for station products and for new installations. A
 * station product's period starts now. It lasts the configured number of days, or zero days when
 * the station's stored license type is EXPIRED, and carries whether the company has an active
 * trial for that product. Installation periods use their own configured length and are always
 * created with the trial flag false.
 */
package com.avast.bc.license.impl;

import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.product.model.StationProduct;
import com.avast.bc.license.config.settings.LicenseSettings;
import com.avast.bc.license.impl.store.dao.StationLicenseDao;
import com.avast.bc.license.model.StationLicense;
import com.avast.bc.license.model.StationLicenseType;
import com.avast.bc.product.LicensePeriod;
import com.avast.bc.product.LicensePeriodProvider;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LicensePeriodFactory implements LicensePeriodProvider {

    private final TrialService trialService;
    private final StationLicenseDao stationLicenseDao;
    private final LicenseSettings settings;
    private final Clock clock;

    @Inject
    public LicensePeriodFactory(TrialService trialService, StationLicenseDao stationLicenseDao,
                                LicenseSettings settings, Clock clock) {
        this.trialService = trialService;
        this.stationLicenseDao = stationLicenseDao;
        this.settings = settings;
        this.clock = clock;
    }

    public LicensePeriod getLicensePeriod(StationProduct stationProduct) {
        boolean trialActive = trialService.hasActiveTrial(stationProduct.getCompanyId(), stationProduct.getProductCode());
        // Each call starts the period at the current clock time, so repeated calls give different
        // start instants.
        Instant validSince = clock.instant();
        int licenseValidityDays = getLicenseValidityDays(stationProduct);
        return new LicensePeriod(validSince, licenseValidityDays, trialActive);
    }

    private int getLicenseValidityDays(StationProduct stationProduct) {
        // An expired station still gets a period, but one of zero days. For example, a station
        // that StationLicenseUpdater marked EXPIRED on suspension gets 0 instead of the configured
        // value.
        if (isExpired(stationProduct.getStationId())) {
            return 0;
        } else {
            return settings.getLicenseValidityDays();
        }
    }

    private boolean isExpired(ByteString stationId) {
        // Expects a license record to exist for the station, and reads it on every call.
        StationLicense stationLicense = stationLicenseDao.getByStation(stationId);
        StationLicenseType licenseType = stationLicense.getLicenseType();
        return licenseType == StationLicenseType.EXPIRED;
    }

    public LicensePeriod getLicensePeriodForInstallation() {
        return new LicensePeriod(clock.instant(), settings.getInstallationLicenseValidityDays(), false);
    }
}
