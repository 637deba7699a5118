/*
 * Implements the legacy client publishing and company migration marking contracts by rejecting
 * every operation: each of the six methods throws UnsupportedOperationException with the same
 * message. It carries no @Profile annotation, so unlike the license provider it is not limited to
 * the on-premise profile, and any code path that reaches one of these methods fails at once.
 */
package com.avast.bc.onprem.legacy;

import com.avast.bc.appservice.migration.station.connector.LegacyClientPublisher;
import com.avast.bc.appservice.migration.station.model.LegacyStation;
import com.avast.bc.company.signup.model.SignupOrigin;
import com.avast.business.platform.license.LegacyLicense;
import com.avast.bc.legacy.status.connector.CompanyMigrationMarker;

import java.util.List;

import javax.inject.Named;

@Named
public class OnPremiseLegacyMigration implements LegacyClientPublisher, CompanyMigrationMarker {
    @Override
    public void getReadyLicense(String accountKey, List<LegacyLicense> legacyLicenses) {
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public void migrate(List<LegacyStation> legacyStations) {
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public void delete(List<LegacyStation> legacyStations) {
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public void deleteAll(String accountKey, List<LegacyLicense> legacyLicenses) {
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public void markCompanyAsMigrated(String externalCompanyId) {
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    /**
     * Also throws, so a caller that asks this bean for its supported signup origin gets an
     * exception instead of null or a default value.
     */
    @Override
    public SignupOrigin getSupportedOrigin() {
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }
}
