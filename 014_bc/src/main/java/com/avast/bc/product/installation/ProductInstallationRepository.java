/*
 * Resolves an installation request into a ProductInstallation by looking up a catalog product for
 * the request's platform and pairing it with the provider's license period. When the request names
 * a product, that product is fetched and given ALC_CMP_CORE and ALC_BCC_OPERATING_SYSTEM one
 * feature at a time. Otherwise the FREE product serves as a template, and its features are set to
 * a fixed list of six. The license period never depends on the request.
 */
package com.avast.bc.product.installation;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.LicensePeriod;
import com.avast.bc.product.LicensePeriodProvider;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.Product;
import com.avast.bc.product.catalog.ProductCatalog;
import com.google.common.base.Preconditions;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Builds products from {@link ProductCatalog} content according to installation request.
 */
@Named
public final class ProductInstallationRepository
{
    /**
     * Catalog code used as the base product whenever a request has no product.
     */
    private static final ProductCode TEMPLATE_PRODUCT_CODE = ProductCode.FREE;

    private final ProductCatalog productCatalog;
    private final LicensePeriodProvider licensePeriodProvider;

    @Inject
    public ProductInstallationRepository(ProductCatalog productCatalog, LicensePeriodProvider licensePeriodProvider)
    {
        this.productCatalog = productCatalog;
        this.licensePeriodProvider = licensePeriodProvider;
    }

    /*
     * Product installation looks up chosen product (or the template product if none is chosen) from product catalog
     * based on given platform and product code. Given default features are added to the product.
     */
    public ProductInstallation getProductInstallation(InstallationRequest request)
    {
        // Guava's checkArgument throws IllegalArgumentException for a null request before any
        // catalog access.
        Preconditions.checkArgument(request != null, "Installation request must not be null.");

        InstallableProduct product = product(request);
        LicensePeriod licensePeriod = licensePeriod();

        return new ProductInstallation(request, product, licensePeriod);
    }

    private InstallableProduct product(InstallationRequest request)
    {
        if (request.hasProduct())
        {
            return productProduct(request);
        }
        else
        {
            return defaultProduct(request);
        }
    }

    private InstallableProduct productProduct(InstallationRequest request)
    {
        InstallableProduct product = productCatalog.getProduct(request.product(), request.platform());
        // withFeature is applied once per feature on top of the catalog product, whereas
        // defaultProduct passes its whole list to setFeatures.
        return Product.fromProduct(product)
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .build();
    }

    private InstallableProduct defaultProduct(InstallationRequest request)
    {
        // The platform still comes from the request, so each platform gets its own template from
        // the catalog.
        InstallableProduct templateProduct = productCatalog.getProduct(TEMPLATE_PRODUCT_CODE, request.platform());
        return Product.fromProduct(templateProduct)
                .setFeatures(
                    BCLicenseFeature.ALC_CMP_CORE,
                    BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM,
                    BCLicenseFeature.ALC_SHL_FIL,
                    BCLicenseFeature.ALC_SHL_MAI,
                    BCLicenseFeature.ALC_SHL_WEB,
                    BCLicenseFeature.ALC_SHL_IDP)
                .build();
    }

    private LicensePeriod licensePeriod()
    {
        return licensePeriodProvider.getLicensePeriodForInstallation();
    }

}
