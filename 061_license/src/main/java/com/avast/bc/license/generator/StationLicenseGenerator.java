/*
 * Generates a station's licence file with one certificate per installed product in the request.
 * For each product it derives a licence period from that product's station product. It then asks
 * the certificate factory for a certificate, passing the whole product container so a
 * certificate's features can depend on the station's other products. The base class compiles the
 * collected certificates into one definition and signs it.
 */
package com.avast.bc.license.generator;

import com.avast.bc.station.model.Station;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.avast.bc.license.generator.certificate.RevisionStationLicenseCertificateFactory;
import com.avast.bc.license.generator.request.StationLicenseRequest;
import com.avast.bc.license.impl.LicensePeriodFactory;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.LicensePeriod;
import com.avast.bc.license.connector.SignatureProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class StationLicenseGenerator extends LicenseGenerator<StationLicenseRequest> {

    private final RevisionStationLicenseCertificateFactory revisionStationLicenseCertificationFactory;
    private final LicensePeriodFactory licensePeriodFactory;

    @Inject
    public StationLicenseGenerator(LicenseFileCompiler licenseFileCompiler,
                                   SignatureProvider signatureProvider,
                                   RevisionStationLicenseCertificateFactory revisionStationLicenseCertificationFactory,
                                   LicensePeriodFactory licensePeriodFactory) {
        super(licenseFileCompiler, signatureProvider);
        this.revisionStationLicenseCertificationFactory = revisionStationLicenseCertificationFactory;
        this.licensePeriodFactory = licensePeriodFactory;
    }

    @Override
    Collection<LicenseCertificate> buildCertificates(StationLicenseRequest request) {
        // An ArrayList keeps the request's product order. An empty product container yields a
        // definition with no certificates rather than an error.
        List<LicenseCertificate> licenseCertificates = new ArrayList<>();
        Station station = request.getStation();
        for (InstalledProduct product : request.getProducts()) {
            LicensePeriod licensePeriod = licensePeriodFactory.getLicensePeriod(product.getStationProduct());
            // The same container that is being iterated goes in as allProducts, so each
            // certificate's features are resolved against every product of the request, including
            // the product itself.
            LicenseCertificate licenseCertificate =
                    revisionStationLicenseCertificationFactory.getCertificate(station, product, licensePeriod, request.getProducts());
            licenseCertificates.add(licenseCertificate);
        }

        return licenseCertificates;
    }
}
