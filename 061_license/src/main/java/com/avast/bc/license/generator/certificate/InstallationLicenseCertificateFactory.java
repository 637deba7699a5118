/*
 * Builds the certificate for a product installation, always with type AV_TEMPORARY. The
 * certificate is issued at the start of the installation's licence period and expires after the
 * period's validity days. Its id comes from the company id and the catalogue product, and its
 * features come from the resolver using the webrep flag.
 */
package com.avast.bc.license.generator.certificate;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.internal.product.LicenseType;
import com.avast.bc.license.generator.certificate.LicenseFeatureResolver;
import com.avast.bc.license.generator.id.LicenseIdGeneratorImpl;
import com.avast.bc.product.LicensePeriod;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.Product;
import com.avast.bc.product.installation.ProductInstallation;
import com.google.protobuf.ByteString;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class InstallationLicenseCertificateFactory extends LicenseCertificateFactory {

    @Inject
    public InstallationLicenseCertificateFactory(LicenseFeatureResolver featureResolver) {
        super(featureResolver);
    }

    public LicenseCertificate getCertificate(ByteString companyId, ProductInstallation installation, boolean withWebrep) {
        InstallableProduct product = installation.getProduct();
        LicensePeriod licensePeriod = installation.getLicensePeriod();

        String id = generateId(companyId, product);
        // issuedOn must come before expiresInDays, or the builder throws IllegalStateException. A
        // validity of 0 days gives an expiry 120 seconds after issue. build then fails if the
        // code, feature name or family is null.
        return LicenseCertificateBuilder.newCertificate(id)
                .issuedOn(licensePeriod.getValidSince())
                .ofType(LicenseType.AV_TEMPORARY)
                .expiresInDays(licensePeriod.getValidityDays())
                .inLicenseFamily(product.getLicenseFamily())
                .ofFeatureName(product.getFeatureName())
                .ofCode(product.getCode())
                .withFeatures(licenseFeatures(product, withWebrep))
                .build();
    }

    private String generateId(ByteString companyId, Product product) {
        // A new id generator is created on each call, keyed by the company id, so ids of one
        // product differ between companies only through that key.
        return new LicenseIdGeneratorImpl(companyId).generate(product);
    }

    private Collection<BCLicenseFeature> licenseFeatures(InstallableProduct product, boolean withWebrep) {
        return featureResolver().getLicenseFeaturesForInstallableProduct(product, withWebrep);
    }
}
