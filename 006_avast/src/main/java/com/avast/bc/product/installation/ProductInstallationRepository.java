/*
 * Builds the product installation for a request. The product is the FREE catalog entry for the
 * request's platform with its features replaced, and the license period comes from
 * LicensePeriodProvider without regard to the request.
 */
package com.avast.bc.product.installation;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.LicensePeriod;
import com.avast.bc.product.LicensePeriodProvider;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.Product;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.base.Preconditions;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Responsible for choosing product that has to be installed on a device and getting its license period.
 */
@Named
public final class ProductInstallationRepository {

    /**
     * Catalog product whose data is copied for every installation; only its feature set is
     * overridden.
     */
    private static final ProductCode TEMPLATE_PRODUCT_CODE = ProductCode.FREE;

    private final ProductCatalog productCatalog;
    private final LicensePeriodProvider licensePeriodProvider;

    @Inject
    public ProductInstallationRepository(ProductCatalog productCatalog, LicensePeriodProvider licensePeriodProvider) {
        this.productCatalog = productCatalog;
        this.licensePeriodProvider = licensePeriodProvider;
    }

    /**
     * Prepares product installation for given {@see com.avast.bc.product.installation.ConfiguredAvInstallationRequest}
     *
     * throw {@link IllegalArgumentException} in case {@code request} is {@code null}
     */
    public ProductInstallation getProductInstallation(ConfiguredAvInstallationRequest request) {
        // Guava throws IllegalArgumentException with this message when the request is null.
        Preconditions.checkArgument(request != null, "Installation request must not be null.");
        
        InstallableProduct product = product(request);
        LicensePeriod licensePeriod = licensePeriod();

        return new ProductInstallation(product, licensePeriod);
    }
    
    private InstallableProduct product(ConfiguredAvInstallationRequest request) {
        return defaultProduct(request);
    }

    private InstallableProduct defaultProduct(ConfiguredAvInstallationRequest request) {
        final InstallableProduct templateProduct = productCatalog.getProduct(TEMPLATE_PRODUCT_CODE, request.platform());
        Set<BCLicenseFeature> requestedFeatures = request.features();

        // Features come from the request; when it has none, the EDITION_3 product for the same
        // platform supplies them. For example, a request from the short constructor has an empty
        // feature set, so it is installed as the FREE product carrying EDITION_3's features.
        if (requestedFeatures == null || requestedFeatures.isEmpty()) {
            final InstallableProduct edition3 = productCatalog.getProduct(ProductCode.EDITION_3, request.platform());
            // Copied into a new HashSet, so the built product does not hold the catalog product's
            // own feature collection.
            requestedFeatures = new HashSet<>(edition3.getFeatures());
        }

        return Product.fromProduct(templateProduct).setFeatures(requestedFeatures).build();
    }
    
    private LicensePeriod licensePeriod() {
        return licensePeriodProvider.getLicensePeriodForInstallation();
    }
}
