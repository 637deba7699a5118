package com.avast.bc.web.webservice;

import com.avast.bc.PlatformConversion;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.product.catalog.ProductInfo;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
public class ProductCatalogWS {

    private final ProductCatalog productCatalog;

    @Inject
    public ProductCatalogWS(ProductCatalog productCatalog) {
        this.productCatalog = productCatalog;
    }

    /**
     * Return the features of the premium product that the free product lacks on the given platform
     *
     * @param platform -A specific product platform
     * @return Features which are only available in the premium product
     */
    @ServiceOperation
    public Collection<BCLicenseFeature> getPremiumFeaturesOnly(ProductPlatform platform) {
        if (platform == null) {
            throw new IllegalArgumentException("Platform must not be null.");
        }
        InstallableProduct free = productCatalog.getProduct(ProductCode.FREE, platform);
        InstallableProduct premium = productCatalog.getProduct(ProductCode.PREMIUM, platform);
        // Returns the premium product's features minus those of the free product on the same
        // platform.
        return premium.getFeaturesNotIn(free);
    }

    /**
     * Return a map of BC product to their set of features, making it easier to check which product contains a feature
     *
     * @param platform the product platform to look the products up for
     * @return Map<ProductCode, Collection<BCLicenseFeature>> for a given platform
     */
    @ServiceOperation
    public Map<String, Collection<BCLicenseFeature>> getProductFeatures(ProductPlatform platform) {
        // Keys are ProductCode.name(). A product the catalog does not return for this platform is
        // left out rather than mapped to an empty collection.
        Map<String, Collection<BCLicenseFeature>> productFeatures = new HashMap<>();
        for (ProductCode productCode : ProductCode.supportedProducts()) {
            InstallableProduct product = productCatalog.getProduct(productCode, platform);
            if (product != null) {
                productFeatures.put(productCode.name(), product.getFeatures());
            }
        }
        return productFeatures;
    }

    /**
     * Return a map of BC product to a map of StationPlatforms to their set of features for all ALL stations licenses.
     *
     * @return Map<ProductCode, Map<StationPlatform, Collection<BCLicenseFeature>>>
     */
    @ServiceOperation
    public Map<String, Map<String, Collection<BCLicenseFeature>>> getProductFeaturesAllPlatforms() {
        Map<String, Map<String, Collection<BCLicenseFeature>>> resultMap = new HashMap<>();
        for (ProductCode productCode : ProductCode.supportedProducts()) {
            // Only all-stations products are listed. One found on no platform still gets an entry,
            // holding an empty inner map.
            if (productCode.isAllStations()) {
                Map<String, Collection<BCLicenseFeature>> platformFeatures = getPlatformFeatures(productCode);
                resultMap.put(productCode.name(), platformFeatures);
            }
        }

        return resultMap;
    }

    /**
     * Inner keys are StationPlatform names. If two product platforms convert to the same station
     * platform, the later one in ProductPlatform.values() order replaces the earlier.
     */
    private Map<String, Collection<BCLicenseFeature>> getPlatformFeatures(ProductCode productCode) {
        Map<String, Collection<BCLicenseFeature>> platformFeatures = new HashMap<>();

        // collect the features on every product platform the product exists for
        for (ProductPlatform productPlatform : ProductPlatform.values()) {
            InstallableProduct product = productCatalog.getProduct(productCode, productPlatform);
            if (product != null) {
                StationPlatform stationPlatform = PlatformConversion.convert(productPlatform);
                platformFeatures.put(stationPlatform.name(), product.getFeatures());
            }
        }
        return platformFeatures;
    }

    /**
     * Get localized product details to show in the frontend, keyed by product code
     *
     * @param productCodes the product codes to look up
     * @param locale language tag of the wanted localization
     */
    @ServiceOperation
    public Map<String, ProductInfo> getProductDetails(String[] productCodes, String locale) {
        // A repeated product code ends up as a single entry. Locale.forLanguageTag ignores an
        // ill-formed tag from its first bad subtag on, and a null tag fails.
        Map<String, ProductInfo> products = new HashMap<>();

        for (String prodCode : productCodes) {
            products.put(prodCode, productCatalog.getProductInfo(prodCode, Locale.forLanguageTag(locale)));
        }

        return products;
    }
}
