/*
 * Supplies station licenses from a company's latest stored license file. Both license methods read
 * the latest definition and raw file from the LicenseStore and wrap them as LicenseFileMetadata.
 * They then ask StationLicenseRenewal to renew against the earliest expiring certificate and
 * combine the result with the station's installed products. reviseLicenseForStation first compares
 * revisions, so a station already at or past the current revision only gets a retry time one
 * minute ahead. getLicenseForInstallation is not supported by this provider.
 */
package com.avast.bc.license.impl;

import com.avast.bc.station.model.Station;
import com.avast.bc.license.LicenseProvider;
import com.avast.bc.license.LicenseStore;
import com.avast.bc.license.generator.model.LicenseDefinition;
import com.avast.bc.license.generator.model.LicenseFileMetadata;
import com.avast.bc.license.generator.model.StationLicense;
import com.avast.bc.license.generator.model.StationLicenseStatus;
import com.avast.bc.license.impl.validator.LicenseValidator;
import com.avast.bc.license.model.LicenseFileStatus;
import com.avast.bc.license.registration.LicenseProviderException;
import com.avast.bc.license.registration.ProductRegistrationException;
import com.avast.bc.product.InstalledProductsContainer;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

/**
 * Represents a license provider which is backed by the internal store.
 */
@Named
@Profile("on-premise")
public final class StoreBasedLicenseProvider implements LicenseProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(StoreBasedLicenseProvider.class);

    private final LicenseStore licenseStore;

    private final LicenseValidator licenseValidator;

    private final InstalledProductsRepository installedProductsRepository;

    private final StationLicenseRenewal stationLicenseRenewal;

    @Inject
    public StoreBasedLicenseProvider(final LicenseStore licenseStore, final LicenseValidator licenseValidator,
                                     final InstalledProductsRepository installedProductsRepository,
                                     final StationLicenseRenewal stationLicenseRenewal) {
        this.licenseStore = licenseStore;
        this.licenseValidator = licenseValidator;
        this.installedProductsRepository = installedProductsRepository;
        this.stationLicenseRenewal = stationLicenseRenewal;
    }

    @Override
    public LicenseFileMetadata getLicenseForInstallation(ConfiguredAvInstallationRequest request) throws LicenseProviderException {

        // Every call ends here, so callers on this profile must not rely on this method for
        // installation requests.
        throw new UnsupportedOperationException();
    }

    @Override
    public StationLicense getNewLicenseForApprovedStation(Station station) throws LicenseProviderException {

        Optional<LicenseDefinition> maybeDefinition = licenseStore.getLatestLicenseDefinition(station.getCompanyId());
        LicenseFileStatus status = licenseValidator.validate(maybeDefinition);
        // An invalid status ends the call with null rather than an exception, so callers must
        // check the result for null.
        if (!status.isValid()) {
            LOGGER.error("License status is not valid. Status is [{}]", status.name());
            return null;
        }
        // This get() and the one on the next line rely on a valid status coming with both a stored
        // definition and a stored file; an empty Optional would make get() throw
        // NoSuchElementException.
        LicenseDefinition definition = maybeDefinition.get();
        ByteString compilation = licenseStore.getLatestLicenseFile(station.getCompanyId()).get();
        LicenseFileMetadata metadata = new LicenseFileMetadata(definition, compilation);
        // The renewal is keyed to the certificate that expires first in the definition, not to any
        // later one.
        Instant earliestExpiringCertificate = metadata.getDefinition().earliestExpiringCertificate();
        StationLicenseStatus stationLicenseStatus = stationLicenseRenewal.renewLicense(station, earliestExpiringCertificate);
        InstalledProductsContainer products = installedProductsRepository.getStationProducts(station);
        StationLicense stationLicense = new StationLicense(station, products, metadata, stationLicenseStatus);
        return stationLicense;
    }

    @Override
    public StationLicenseStatus reviseLicenseForStation(Long stationRevisionNumber, Station station) throws LicenseProviderException, ProductRegistrationException {
        // Revision 0 is accepted; a null or negative revision, or a null station, raises
        // IllegalArgumentException before the store is touched.
        Preconditions.checkArgument(stationRevisionNumber != null && stationRevisionNumber >= 0, "Station revision number must not be null or negative.");
        Preconditions.checkArgument(station != null, "Station must not be null.");

        StationLicenseStatus currentLicenseStatus = stationLicenseRenewal.getLicenseStatus(station);
        // Example: stored revision 5 and station revision 5 or 7 means no new license, and the
        // reply carries the station's own revision with a retry in one minute; station revision 4
        // goes on to build a new license.
        if (currentLicenseStatus.getRevision() <= stationRevisionNumber) {
            // If nothing has changed, check back in a minute
            return noNewLicenseAndNextRenewalInMinutes(stationRevisionNumber, 1);
        }

        Optional<LicenseDefinition> maybeDefinition = licenseStore.getLatestLicenseDefinition(station.getCompanyId());
        // Unlike the up-to-date branch, this failure reply carries the renewal's current revision
        // rather than the revision the station sent.
        if (!maybeDefinition.isPresent()) {
            LOGGER.error("No license stored even if it is indicated that a revision has been increased.");
            // An error occurred. Check retry in minute
            return noNewLicenseAndNextRenewalInMinutes(currentLicenseStatus.getRevision(), 1);
        }
        LicenseDefinition definition = maybeDefinition.get();
        // As in getNewLicenseForApprovedStation, a stored definition is assumed to come with a
        // stored file, or get() throws.
        ByteString compilation = licenseStore.getLatestLicenseFile(station.getCompanyId()).get();
        LicenseFileMetadata metadata = new LicenseFileMetadata(definition, compilation);
        InstalledProductsContainer products = installedProductsRepository.getStationProducts(station);
        Instant earliestExpiringCertificate = metadata.getDefinition().earliestExpiringCertificate();
        // Renewal runs again on each revision change. Its result is folded into the
        // StationLicense, and the reply is a status built from that whole license, not the renewal
        // result itself.
        StationLicenseStatus stationLicenseStatus = stationLicenseRenewal.renewLicense(station, earliestExpiringCertificate);

        StationLicense license = new StationLicense(station, products, metadata, stationLicenseStatus);
        StationLicenseStatus licenseStatus = new StationLicenseStatus(license);
        return licenseStatus;
    }

    /**
     * The renewal time is epoch milliseconds: now plus minutes × 60,000 ms, so minutes = 1 adds
     * 60,000 ms to the current clock reading.
     */
    private StationLicenseStatus noNewLicenseAndNextRenewalInMinutes(long stationRevisionNumber, int minutes) {
        long renewalTimestamp = Instant.now().plus(minutes, ChronoUnit.MINUTES).toEpochMilli();
        return new StationLicenseStatus(stationRevisionNumber, renewalTimestamp);
    }

}
