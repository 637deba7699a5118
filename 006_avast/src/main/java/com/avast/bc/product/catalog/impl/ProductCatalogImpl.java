/*
 * Implements the catalog on top of an injected ProductsProvider. Each lookup fetches the
 * provider's products, keeps those of the requested type by a runtime class check, and then
 * filters them by platform, code or id. Product information is read from a localized resource
 * bundle rather than from the provider. Nothing is cached, so every call asks the provider again.
 */
package com.avast.bc.product.catalog.impl;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.Product;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.product.catalog.ProductInfo;
import com.avast.bc.product.catalog.impl.provider.ProductsProvider;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.model.LicenseProduct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ProductCatalogImpl implements ProductCatalog {
	private final static Logger LOGGER = LoggerFactory.getLogger(ProductCatalogImpl.class);

	private final static String MESSAGES_FILE = "i18n.product_catalog";

	private final ProductsProvider productsProvider;

	@Inject
	public ProductCatalogImpl(final ProductsProvider productsProvider) {
		this.productsProvider = productsProvider;
	}

	/**
	 * Only products of the given brand are considered, and the platform is compared by reference
	 * with ==.
	 */
	@Override
	public Collection<InstallableProduct> getProducts(final DevicePlatform platform, final Brand brand) {
		final Collection<InstallableProduct> products = new ArrayList<>();

		for (final InstallableProduct product : this.getProducts(brand, InstallableProduct.class)) {
			if (product.getPlatform() == platform) {
				products.add(product);
			}
		}

		return products;
	}

	/**
	 * isAssignableFrom keeps instances of productType and its subtypes, so passing Product.class
	 * returns every product the provider gives for the brand.
	 */
	private <T extends Product> Collection<T> getProducts(final Brand brand, final Class<T> productType) {
		final Collection<T> products = new ArrayList<>();

		for (final Product product : this.productsProvider.getProducts(brand)) {
			if (productType.isAssignableFrom(product.getClass())) {
				final T productCast = productType.cast(product);
				products.add(productCast);
			}
		}

		return products;
	}

	/**
	 * Same type filter as the brand variant, applied to every product the provider returns.
	 */
	private <T extends Product> Collection<T> getAllProducts(final Class<T> productType) {
		final Collection<T> products = new ArrayList<>();

		for (final Product product : this.productsProvider.getAllProducts()) {
			if (productType.isAssignableFrom(product.getClass())) {
				final T productCast = productType.cast(product);
				products.add(productCast);
			}
		}

		return products;
	}

	/**
	 * Searches across all brands and returns the first match in provider order, or null after
	 * logging at info level when none matches.
	 */
	@Override
	public InstallableProduct getProduct(final ProductCode productCode, final DevicePlatform devicePlatform) {
		for (final InstallableProduct product : this.getAllProducts(InstallableProduct.class)) {
			if ((product.getCode() == productCode) && (product.getPlatform() == devicePlatform)) {
				return product;
			}
		}

		LOGGER.info("Product [{}] not found for platform [{}] in the product catalog.", productCode, devicePlatform);
		return null;
	}

	@Override
	public <T extends Product> T getProduct(final int id, final Class<T> clazz) {
		// Returns the first product of type clazz whose id matches, or null; a product with that
		// id but another type is skipped.
		for (final T product : this.getAllProducts(clazz)) {
			if (product.getId() == id) {
				return product;
			}
		}

		return null;
	}

	/**
	 * This overload and the ProductCode one pass code.name() as the bundle key, so a null code
	 * throws NullPointerException.
	 */
	@Override
	public ProductInfo getProductInfo(final LicenseProduct code, final Locale countryCode) {
		return getProductInfo(code.name(), countryCode);
	}

	@Override
	public ProductInfo getProductInfo(final ProductCode code, final Locale countryCode) {
		return getProductInfo(code.name(), countryCode);
	}

	@Override
	public ProductInfo getProductInfo(final String prodCode, final Locale countryCode) {
		// ResourceBundle may fall back to a more general locale's bundle; it throws
		// MissingResourceException when no bundle exists or, on the next line, when prodCode is
		// not a key.
		final ResourceBundle messages = ResourceBundle.getBundle(MESSAGES_FILE, countryCode,
			this.getClass().getClassLoader());

		final String productName = messages.getString(prodCode);

		// The last argument is the locale's language code, such as "de" for Locale.GERMANY, not
		// its country.
		return new ProductInfo(prodCode, productName, "", countryCode.getLanguage());
	}
}
