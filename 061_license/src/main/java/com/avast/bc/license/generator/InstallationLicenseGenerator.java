/*
 * Generates the licence file for a single product installation. It plugs into LicenseGenerator's
 * generate flow and supplies only the certificates. It reads the company id, the installation and
 * the webrep flag from the request and asks the certificate factory for exactly one certificate.
 * The base class then wraps that certificate in a licence definition, compiles it and signs it.
 */
package com.avast.bc.license.generator;

import com.avast.bc.license.generator.certificate.InstallationLicenseCertificateFactory;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.avast.bc.license.generator.request.InstallationLicenseRequest;
import com.avast.bc.license.connector.SignatureProvider;
import com.avast.bc.product.installation.ProductInstallation;
import com.google.common.collect.ImmutableSet;
import com.google.protobuf.ByteString;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class InstallationLicenseGenerator extends LicenseGenerator<InstallationLicenseRequest> {

    private final InstallationLicenseCertificateFactory installationLicenseCertificationFactory;

    @Inject
    public InstallationLicenseGenerator(LicenseFileCompiler licenseFileCompiler,
                                        SignatureProvider signatureProvider,
                                        InstallationLicenseCertificateFactory installationLicenseCertificationFactory) {
        super(licenseFileCompiler, signatureProvider);
        this.installationLicenseCertificationFactory = installationLicenseCertificationFactory;
    }

    @Override
    final Collection<LicenseCertificate> buildCertificates(InstallationLicenseRequest request) {
        ByteString companyId = request.getCompanyId();
        ProductInstallation installation = request.getInstallation();
        // Passed through to the factory, which hands it to the feature resolver to decide which
        // features the certificate carries.
        boolean includingWebrep = request.isWebrepIncluded();

        LicenseCertificate licenseCertificate = installationLicenseCertificationFactory.getCertificate(companyId, installation, includingWebrep);
        // An immutable one-element set, so every installation licence definition holds exactly one
        // certificate.
        return ImmutableSet.of(licenseCertificate);
    }
}
