package com.avast.bc.product.catalog;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductPlatform;

import java.util.Collection;
import java.util.Locale;

/**
 * The interface for accessing the business console products.
 *
 */
public interface ProductCatalog {

    /**
     * Searches catalog for products available on specific platform and returns them.
     *
     * @param platform The platform of a product
     * @return Collection of products available on a platform
     */
    Collection<InstallableProduct> getProducts(ProductPlatform platform);

    /**
     * Searches catalog for exact product depending on input data. If the catalog does not contain the product,
     * null is returned.
     *
     * @param code The code of a product
     * @param platform The platform of a product
     * @return Found product
     */
    InstallableProduct getProduct(ProductCode code, ProductPlatform platform);

    /**
     * Searches catalog for a product with specific ID. If the catalog does not contain the product, null is returned.
     *
     * @param id ID of a product
     * @param productType Class type of a product
     * @return Found product
     */
    public <T extends Product> T getProduct(int id, Class<T> productType);

    /**
     * Checks if a product is available for installation in BC.
     *
     * @param code Code of a product to be checked
     * @param platform Platform of a product to be checked
     * @return Information about product availability
     */
    boolean isProductAvailable(ProductCode code, ProductPlatform platform);

    /**
     * Returns the product info for the passed product code.
     *
     * @param code Code of the requested product
     * @param locale Locale
     * @return ProductInfo
     */
    ProductInfo getProductInfo(String code, Locale locale);

    /**
     * Returns the product info for the passed product code.
     *
     * @param code Code of the requested product
     * @param locale Locale
     * @return ProductInfo
     */
    ProductInfo getProductInfo(ProductCode code, Locale locale);
}
