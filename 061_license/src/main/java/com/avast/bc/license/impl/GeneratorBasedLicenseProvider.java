/*
 * Supplies license files when the on-premise profile is not active, by building requests for two
 * license generators. Installation licenses use the company and installation record found from the
 * installation request. Station licenses use the station's company and installed products, and
 * each generated station license writes its earliest certificate expiry back through
 * StationLicenseRenewal. Revision compares the station's reported revision and the stored renewal
 * date with the clock, and regenerates only when one of them has moved on. It extends product
 * registrations only when the renewal date has passed. Generator failures are rethrown as
 * LicenseProviderException carrying the request that failed.
 */
package com.avast.bc.license.impl;

import com.avast.bc.station.model.Station;
import com.avast.bc.license.LicenseProvider;
import com.avast.bc.license.generator.LicenseGenerator;
import com.avast.bc.license.generator.LicenseGeneratorException;
import com.avast.bc.license.generator.model.LicenseFileMetadata;
import com.avast.bc.license.generator.model.StationLicense;
import com.avast.bc.license.generator.model.StationLicenseStatus;
import com.avast.bc.license.generator.request.InstallationLicenseRequest;
import com.avast.bc.license.generator.request.StationLicenseRequest;
import com.avast.bc.license.impl.company.CompanyInfo;
import com.avast.bc.license.impl.company.CompanyInfoProvider;
import com.avast.bc.license.registration.LicenseProviderException;
import com.avast.bc.license.registration.ProductRegistrationException;
import com.avast.bc.product.InstalledProductsContainer;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.product.ProductsRegistrationService;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.avast.bc.product.installation.ProductInstallation;
import com.avast.bc.product.installation.ProductInstallationRepository;
import com.google.common.base.Preconditions;

import java.time.Clock;
import java.time.Instant;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

@Named
@Profile("!on-premise")
public final class GeneratorBasedLicenseProvider implements LicenseProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(GeneratorBasedLicenseProvider.class);

    private final CompanyInfoProvider companyInfoProvider;
    private final InstalledProductsRepository installedProductsRepository;
    private final ProductInstallationRepository productInstallationRepository;
    private final LicenseGenerator<StationLicenseRequest> stationLicenseGenerator;
    private final LicenseGenerator<InstallationLicenseRequest> installationLicenseGenerator;
    private final ProductsRegistrationService registrationService;
    private final StationLicenseRenewal stationLicenseRenewal;
    /**
     * The renewal check reads the current time only from this clock.
     */
    private final Clock clock;

    @Inject
    public GeneratorBasedLicenseProvider(CompanyInfoProvider companyInfoProvider,
                                         InstalledProductsRepository installedProductsRepository,
                                         ProductInstallationRepository productInstallationRepository,
                                         LicenseGenerator<StationLicenseRequest> stationLicenseGenerator,
                                         LicenseGenerator<InstallationLicenseRequest> installationLicenseGenerator,
                                         ProductsRegistrationService registrationService,
                                         StationLicenseRenewal stationLicenseRenewal,
                                         Clock clock) {
        this.companyInfoProvider = companyInfoProvider;
        this.installedProductsRepository = installedProductsRepository;
        this.productInstallationRepository = productInstallationRepository;
        this.stationLicenseGenerator = stationLicenseGenerator;
        this.installationLicenseGenerator = installationLicenseGenerator;
        this.registrationService = registrationService;
        this.stationLicenseRenewal = stationLicenseRenewal;
        this.clock = clock;
    }

    @Override
    public LicenseFileMetadata getLicenseForInstallation(ConfiguredAvInstallationRequest request) throws LicenseProviderException {
        Preconditions.checkArgument(request != null, "Installation request must not be null.");

        LOGGER.debug("A license for a new installation is being generated.");

        // The installation record and the company both come from the same request. The customer
        // number is derived from the company id, so the same company always gets the same number.
        ProductInstallation installation = productInstallationRepository.getProductInstallation(request);
        CompanyInfo company = companyInfoProvider.fromInstallationRequest(request);

        int customerNumber = getCustomerNumber(company);

        try {
            return installationLicenseGenerator.generate(InstallationLicenseRequest.forInstallation(installation)
                    .withCompany(company)
                    .withCustomerNumber(customerNumber));
        } catch (LicenseGeneratorException exc) {
            throw new LicenseProviderException(exc.request(), exc);
        }
    }

    @Override
    public StationLicense getNewLicenseForApprovedStation(Station station) throws LicenseProviderException {
        Preconditions.checkArgument(station != null, "Station must not be null.");
        LOGGER.debug("A new license for a station " + station + " is being generated.");

        InstalledProductsContainer products = installedProductsRepository.getStationProducts(station);
        return generateLicense(station, products);
    }

    @Override
    public StationLicenseStatus reviseLicenseForStation(Long stationRevisionNumber, Station station) throws LicenseProviderException, ProductRegistrationException {
        // The revision must be present and zero or more, and the station must be non-null, before
        // any store is read.
        Preconditions.checkArgument(stationRevisionNumber != null && stationRevisionNumber >= 0,
                "Station revision number must not be null or negative.");

        Preconditions.checkArgument(station != null, "Station must not be null.");
        StationLicenseStatus licenseStatus = stationLicenseRenewal.getLicenseStatus(station);

        // The stored renewal instant is the license's valid-until minus the configured days, and a
        // clock past it forces regeneration. A freshly created station record has valid-until 0,
        // so its renewal instant lies before the epoch and its first revision regenerates.
        boolean renewalNeeded = clock.instant().isAfter(licenseStatus.getRenewal());
        // The station reports the revision it holds, and a larger stored revision means the
        // license has changed since. For example, reported 3 against stored 5 regenerates, while 5
        // against 5 does not.
        boolean licenseRevisionChanged = stationRevisionNumber < licenseStatus.getRevision();

        // Returns the stored status as it is, with no generation and no write.
        if (!renewalNeeded && !licenseRevisionChanged) {
            return licenseStatus; // nothing changed
        }

        LOGGER.debug("A license for " + station + " is being revised. Revision number: " + stationRevisionNumber);
        InstalledProductsContainer products = getStationProducts(station);
        StationLicense license = generateLicense(station, products);

        // Registrations are extended only on the date-driven path; a revision change alone
        // regenerates the license without extending them.
        if (renewalNeeded) {
            LOGGER.debug("A license for " + station + " has been revised because it is expiring soon.");
            extendProductsRegistration(products);
        }

        // Builds the result from the freshly generated license, not from the status read at the
        // start.
        return new StationLicenseStatus(license);
    }

    private InstalledProductsContainer getStationProducts(Station station) {
        return installedProductsRepository.getStationProducts(station);
    }

    /**
     * Looks up the company from the station's company id and generates the file. It then stores
     * the file's earliest certificate expiry and packs the station, products, file and the status
     * returned by that write into the result.
     */
    private StationLicense generateLicense(Station station, InstalledProductsContainer products) throws LicenseProviderException {
        CompanyInfo company = companyInfoProvider.fromCompanyId(station.getCompanyId());
        int customerNumber = getCustomerNumber(company);
        try {
            LicenseFileMetadata licenseMetadata = stationLicenseGenerator.generate(StationLicenseRequest.forStation(station)
                    .withCompany(company)
                    .withCustomerNumber(customerNumber)
                    .withProducts(products));

            // Taking the earliest expiry keeps the stored expiry no later than any certificate in
            // the file.
            Instant newLicenseExpiration = licenseMetadata.getDefinition().earliestExpiringCertificate();
            // Every generated station license therefore also moves the stored renewal date; a
            // suspended station is written with StationLicenseRenewal's fixed constant instead.
            StationLicenseStatus newStationLicenseStatus = stationLicenseRenewal.renewLicense(station, newLicenseExpiration);

            return new StationLicense(station, products, licenseMetadata, newStationLicenseStatus);
        } catch (LicenseGeneratorException exc) {
            throw new LicenseProviderException(exc.request(), exc);
        }
    }

    /**
     * nameUUIDFromBytes hashes the id bytes deterministically, so one company id maps to one
     * number on every call and every instance.
     */
    private int getCustomerNumber(CompanyInfo customer) {
        // Derive a stable customer number from a name-based UUID of the company id
        UUID uuid = UUID.nameUUIDFromBytes(customer.id().toByteArray());
        long numberAsLong = uuid.getMostSignificantBits(); // value of the most significant 64 bits
        // The cast keeps the low 32 bits of the high 64 bits, and abs makes a negative int
        // positive. For example, high bits 0x123456789ABCDEF0 cast to 0x9ABCDEF0, which is
        // -1698898192, giving 1698898192.
        return Math.abs((int) numberAsLong);
    }

    /**
     * A ProductRegistrationException thrown here propagates out of reviseLicenseForStation after
     * the new license has already been generated and stored.
     */
    private void extendProductsRegistration(InstalledProductsContainer products) throws ProductRegistrationException {
        registrationService.extendProductRegistration(products);
    }

}
