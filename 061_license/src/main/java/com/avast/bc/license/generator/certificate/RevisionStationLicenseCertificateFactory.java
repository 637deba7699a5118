/*
 * Builds the certificate for one product on a station. The id comes from the station's company id
 * and the catalogued form of the product. The licence type is chosen by LicenseTypePolicy from the
 * station, product and period. Issue and expiry times come from the period, and the family and
 * feature name come from the catalogued product. Features are resolved against all of the
 * station's products.
 */
package com.avast.bc.license.generator.certificate;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.internal.product.LicenseType;
import com.avast.bc.license.generator.certificate.LicenseFeatureResolver;
import com.avast.bc.license.generator.certificate.LicenseTypePolicy;
import com.avast.bc.license.generator.id.LicenseIdGeneratorImpl;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.InstalledProductsContainer;
import com.avast.bc.product.LicensePeriod;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.Product;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class RevisionStationLicenseCertificateFactory extends LicenseCertificateFactory {

    private final LicenseTypePolicy licenseTypePolicy;

    @Inject
    public RevisionStationLicenseCertificateFactory(LicenseFeatureResolver featureResolver) {
        super(featureResolver);
        // The policy is created here rather than injected, so each factory has its own instance.
        this.licenseTypePolicy = new LicenseTypePolicy();
    }

    public LicenseCertificate getCertificate(Station station, InstalledProduct product, LicensePeriod licensePeriod, InstalledProductsContainer
            allProducts) {
        InstallableProduct cataloguedProduct = product.asInstallableProduct();

        String id = generateId(station, cataloguedProduct);
        // The type is chosen before building because it depends on the station and period, not
        // only on the product.
        LicenseType type = licenseTypePolicy.getLicenseType(station, product, licensePeriod);
        return LicenseCertificateBuilder.newCertificate(id)
                .issuedOn(licensePeriod.getValidSince())
                .ofType(type)
                .expiresInDays(licensePeriod.getValidityDays())
                .inLicenseFamily(cataloguedProduct.getLicenseFamily())
                .ofFeatureName(cataloguedProduct.getFeatureName())
                .ofCode(product.getCode())
                .withFeatures(licenseFeatures(product, allProducts))
                .build();
    }

    private String generateId(Station station, Product product) {
        return new LicenseIdGeneratorImpl(station.getCompanyId()).generate(product);
    }

    private Collection<BCLicenseFeature> licenseFeatures(InstalledProduct product, InstalledProductsContainer allProducts) {
        return featureResolver().getLicenseFeaturesForInstalledProduct(product, allProducts);
    }
}
