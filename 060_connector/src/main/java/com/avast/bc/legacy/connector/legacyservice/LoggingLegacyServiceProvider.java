/*
 * Implements the provider by only logging its arguments at info level; no license or station is
 * changed or used beyond its string form.
 */
package com.avast.bc.legacy.connector.legacyservice;

import static java.lang.String.format;

import com.avast.bc.legacy.connector.station.LegacyStation;
import com.avast.business.platform.license.LegacyLicense;

import java.util.List;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class LoggingLegacyServiceProvider implements LegacyServiceProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoggingLegacyServiceProvider.class);

    @Override
    public void getReady(String accountKey, List<LegacyLicense> legacyLicenses) {
        // format runs before info is called, so the whole message, including every list element's
        // toString, is built even when info logging is disabled.
        LOGGER.info(format("AccountKey[%s]: Licenses[%s]", accountKey, legacyLicenses));
    }

    @Override
    public void migrate(String accountKey, List<LegacyLicense> legacyLicenses, List<LegacyStation> legacyStations) {
        // LegacyStation elements print through LegacyStation.toString, which shows companyId as a
        // UUID.
        LOGGER.info(format("AccountKey[%s] LegacyLicenses[%s], LegacyStations[%s]", accountKey, legacyLicenses, legacyStations));
    }

    @Override
    public void delete(String accountKey, List<LegacyLicense> legacyLicenses, List<LegacyStation> legacyStations) {
        // The message text is the same as migrate's, so the two log lines look alike.
        LOGGER.info(format("AccountKey[%s] LegacyLicenses[%s], LegacyStations[%s]", accountKey, legacyLicenses, legacyStations));
    }

    @Override
    public void deleteAll(String accountKey, List<LegacyLicense> legacyLicenses) {
        LOGGER.info(format("AccountKey[%s]: Licenses[%s]", accountKey, legacyLicenses));
    }
}
