package com.avast.bc.product.catalog.impl.provider;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.product.catalog.Product;
import com.avast.bc.product.catalog.impl.ProductsLoadException;

import java.util.Collection;

/**
 * Interface for products providers.
 */
@Intercept
public interface ProductsProvider {

    /**
     * Returns fully prepared collection of products.
     * 
     * @return collection of products
     * @throws ProductsLoadException
     *            if loading products failed for whatever reason
     */
    Collection<Product> getProducts() throws ProductsLoadException;
}
