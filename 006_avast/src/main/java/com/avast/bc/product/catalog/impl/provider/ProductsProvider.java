/*
 * Source of the Product instances that the catalog filters; one method takes a Brand, the other no
 * arguments.
 */
package com.avast.bc.product.catalog.impl.provider;

import com.avast.bc.product.catalog.Product;
import com.avast.business.branding.Brand;

import java.util.Collection;

public interface ProductsProvider {
	Collection<Product> getProducts(final Brand brand);
	Collection<Product> getAllProducts();
}
