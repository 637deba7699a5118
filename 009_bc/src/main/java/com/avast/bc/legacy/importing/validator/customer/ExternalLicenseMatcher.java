/*
 * Matches a license id against the legacy licenses fetched for a company, and is active outside
 * the on-premise profile. Each call asks LegacyLicenseProvider afresh, with no caching here.
 */
package com.avast.bc.legacy.importing.validator.customer;

import com.avast.bc.legacy.connector.license.LicenseMatcher;
import com.avast.bc.license.connector.LegacyLicenseProvider;
import com.avast.business.platform.license.LegacyLicense;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

@Profile("!on-premise")
@Named
public class ExternalLicenseMatcher implements LicenseMatcher {

    public static final Logger LOGGER = LoggerFactory.getLogger(LicenseMatcher.class);

    private final LegacyLicenseProvider legacyLicenseProvider;

    @Inject
    public ExternalLicenseMatcher(LegacyLicenseProvider legacyLicenseProvider) {
        this.legacyLicenseProvider = legacyLicenseProvider;
    }

    @Override
    public boolean test(ByteString companyId, String licenseId) {
        List<LegacyLicense> legacyLicenses = legacyLicenseProvider.retrieveLicenses(companyId);
        // True if any fetched license's legacy id equals licenseId; for example ids [A, B] with
        // licenseId B gives true, and an empty list gives false.
        boolean licensesMatch = legacyLicenses.stream()
                .map(LegacyLicense::getLegacyLicenseId)
                .anyMatch(licenseId::equals);
        // Logs the full fetched license list next to the rejected id before reporting false.
        if (!licensesMatch) {
            LOGGER.warn("License mismatch, expected licenses: [{}], current license: [{}]", legacyLicenses, licenseId);
        }
        return licensesMatch;
    }

}
