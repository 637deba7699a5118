/*
 * Named bean that receives a ProductsProvider through constructor injection and keeps it in a
 * final field.
 */
package com.avast.bc.product.catalog.impl;

import com.avast.bc.product.catalog.impl.provider.ProductsProvider;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class ProductsRepository {
	private final ProductsProvider productsProvider;

	@Inject
	public ProductsRepository(final ProductsProvider provider) {
		this.productsProvider = provider;
	}
}
