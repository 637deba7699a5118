/*
 * Registers, extends and unregisters installed products with the SecureLine registration provider;
 * products other than SECURELINE are ignored without error. Each operation builds its
 * SecureLineRegistrationRequest the same way: it loads the product's station, counts SecureLine
 * stations across that station's company, derives a license period and certificate, and copies the
 * certificate's license id and times into the request. Provider failures are wrapped in a
 * ProductRegistrationException tagged with the operation type. Extension calls the provider's
 * register method again rather than a separate operation.
 */
package com.avast.bc.license.registration.impl;

import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.product.model.StationProductOverview;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.avast.bc.license.generator.certificate.RevisionStationLicenseCertificateFactory;
import com.avast.bc.license.impl.LicensePeriodFactory;
import com.avast.bc.license.registration.ProductRegistrationException;
import com.avast.bc.license.registration.secureline.SecureLineRegistrationException;
import com.avast.bc.license.registration.secureline.SecureLineRegistrationProvider;
import com.avast.bc.license.registration.secureline.SecureLineRegistrationRequest;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.InstalledProductsContainer;
import com.avast.bc.product.LicensePeriod;
import com.avast.bc.product.ProductsRegistrationService;
import com.avast.bc.product.impl.dao.StationProductDao;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public final class ProductsRegistrationServiceImpl implements ProductsRegistrationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProductsRegistrationServiceImpl.class);

    private final SecureLineRegistrationProvider secureLineRegistrationProvider;
    private final RevisionStationLicenseCertificateFactory revisionStationLicenseCertificateFactory;
    private final StationDao stationDao;
    private final StationProductDao stationProductDao;
    private final LicensePeriodFactory licensePeriodFactory;

    @Inject
    public ProductsRegistrationServiceImpl(SecureLineRegistrationProvider secureLineRegistrationProvider,
                                           RevisionStationLicenseCertificateFactory revisionStationLicenseCertificateFactory,
                                           StationDao stationDao,
                                           StationProductDao stationProductDao,
                                           LicensePeriodFactory licensePeriodFactory) {
        this.secureLineRegistrationProvider = secureLineRegistrationProvider;
        this.revisionStationLicenseCertificateFactory = revisionStationLicenseCertificateFactory;
        this.stationDao = stationDao;
        this.stationProductDao = stationProductDao;
        this.licensePeriodFactory = licensePeriodFactory;
    }

    public void registerProduct(InstalledProduct product) throws ProductRegistrationException {
        Preconditions.checkArgument(product != null, "Product to register must not be null.");

        // Only SecureLine needs external registration here; any other product code returns without
        // effect.
        if (product.getCode() == ProductCode.SECURELINE) {
            registerSecureLine(product);
        }
    }

    private void registerSecureLine(InstalledProduct product) throws ProductRegistrationException {
        LOGGER.debug("Registering SecureLine");

        try {
            secureLineRegistrationProvider.register(reqistrationRequest(product));
        } catch (SecureLineRegistrationException exc) {
            // Unlike extension and unregistration, this path does not log; the caller receives the
            // wrapped exception.
            throw ProductRegistrationException.registrationException(product, exc);
        }
    }

    /**
     * Builds the provider request from the station's current state, so repeated calls can yield a
     * different license count as the company's stations change.
     */
    private SecureLineRegistrationRequest reqistrationRequest(InstalledProduct product) {
        final Station station = getStation(product);
        // Counted company-wide, not per station; a count of zero makes numberOfLicenses throw
        // IllegalArgumentException before any provider call.
        final int licenseCount = getSecureLineCount(station.getCompanyId());
        LOGGER.debug("SecureLine registration will be created for station " + station + " with product: " + product);

        final LicensePeriod licensePeriod = licensePeriodFactory.getLicensePeriod(product.getStationProduct());
        // The certificate supplies the license id and the issued and update-valid-through times
        // used below.
        final LicenseCertificate certificate = revisionStationLicenseCertificateFactory.getCertificate(station, product, licensePeriod, InstalledProductsContainer.from(product));

        return SecureLineRegistrationRequest.newRequest()
                .withLicenseId(certificate.getLicenseId())
                .productFamily(product.asInstallableProduct().getProductFamily())
                .purchasedOnInSeconds(certificate.getIssued())
                .validUntilInSeconds(certificate.getUpdateValidThru())
                .numberOfLicenses(licenseCount)
                .build();
    }

    /**
     * Sums station counts over every SECURELINE overview of the company, e.g. overviews SECURELINE
     * 3, another product 5, SECURELINE 2 give 5.
     */
    private int getSecureLineCount(ByteString companyId) {
        final List<StationProductOverview> overviews = stationProductDao.getProductsOverview(companyId);
        int secureLineCount = 0;
        for (StationProductOverview overview : overviews) {
            if (overview.getProductCode() == ProductCode.SECURELINE) {
                secureLineCount += overview.getStationCount();
            }
        }
        return secureLineCount;
    }

    private Station getStation(InstalledProduct product) {
        return stationDao.get(product.getStationId());
    }

    @Override
    public void extendProductRegistration(InstalledProductsContainer products) throws ProductRegistrationException {
        Preconditions.checkArgument(products != null, "Products container to extends their registration must not be null.");

        // A container without a SecureLine product leaves the registration unchanged.
        if (products.hasProduct(ProductCode.SECURELINE)) {
            InstalledProduct secureLine = products.getProduct(ProductCode.SECURELINE);
            extendSecureLine(secureLine);
        }
    }

    private void extendSecureLine(InstalledProduct product) throws ProductRegistrationException {
        LOGGER.debug("Extending SecureLine");

        try {
            // Extension resends a full registration with the current period and license count
            // instead of a dedicated extend call.
            secureLineRegistrationProvider.register(reqistrationRequest(product));
        } catch (SecureLineRegistrationException exc) {
            LOGGER.error("Extension of SecureLine failed.", exc);
            throw ProductRegistrationException.extensionException(product, exc);
        }
    }

    public void unregisterProduct(InstalledProduct product) throws ProductRegistrationException {
        Preconditions.checkArgument(product != null, "Product to unregister must not be null.");

        if (product.getCode() == ProductCode.SECURELINE) {
            unregisterSecureLine(product);
        }
    }

    private void unregisterSecureLine(InstalledProduct product) throws ProductRegistrationException {
        LOGGER.debug("Unregistering SecureLine");

        try {
            // Unregistration builds the same full request as registration, so station, overview
            // and certificate lookups must still succeed for it.
            secureLineRegistrationProvider.unregister(reqistrationRequest(product));
        } catch (SecureLineRegistrationException exc) {
            LOGGER.error("Unregistration of SecureLine failed.", exc);
            throw ProductRegistrationException.unregistrationException(product, exc);
        }
    }
}
