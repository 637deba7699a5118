/*
 * Lookup contract for products: it lists installable products by platform and brand, finds one
 * product by code and platform or by numeric id and type, and resolves localized product
 * information from a license product, a string code or a ProductCode.
 */
package com.avast.bc.product.catalog;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.model.LicenseProduct;

import java.util.Collection;
import java.util.Locale;

public interface ProductCatalog {

	Collection<InstallableProduct> getProducts(final DevicePlatform devicePlatform, final Brand brand);

	InstallableProduct getProduct(final ProductCode productCode, final DevicePlatform devicePlatform);

	<T extends Product> T getProduct(final int id, final Class<T> clazz);

	ProductInfo getProductInfo(final LicenseProduct code, final Locale countryCode);

	ProductInfo getProductInfo(final String prodCode, final Locale countryCode);

	ProductInfo getProductInfo(final ProductCode code, final Locale countryCode);
}
