/*
 * Holds the product list as the result of a background load: load() hands the provider call to a
 * single-thread executor and stores its Future, and every read blocks on that Future until the
 * list is ready. getProducts narrows the list to one class, and getProductsMetadata renders each
 * product's text form. Provider failures are unwrapped so that a ProductsLoadException reaches
 * callers as itself.
 */
package com.avast.bc.product.catalog.impl;

import com.avast.bc.product.catalog.Product;
import com.avast.bc.product.catalog.impl.provider.ProductsProvider;
import com.avast.jmx.JMXOperation;
import com.avast.jmx.JMXProperty;
import com.avast.jmx.MyDynamicBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class ProductsRepository {

    private final ProductsProvider productsProvider;
    /**
     * Volatile so that a Future replaced by load() on one thread is seen by readers on other
     * threads.
     */
    private volatile Future<Collection<Product>> loadedProducts;
    private final ExecutorService executor;
    
    @Inject
    public ProductsRepository(ProductsProvider provider) {
        // One worker thread, so successive loads run one at a time in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        MyDynamicBean.exposeAndRegisterSilently(this);
        this.productsProvider = provider;
    }

    <T extends Product> Collection<T> getProducts(Class<T> productType) throws ProductsLoadException {
        Collection<T> products = new ArrayList<>();
        
        for (Product product : getLoadedProducts()) {
            // isAssignableFrom also keeps subclasses, so passing Product.class returns every
            // loaded product.
            if (productType.isAssignableFrom(product.getClass())) {
                T productCast = productType.cast(product);
                products.add(productCast);
            }
        }
        
        return products;
    }

    private Collection<Product> getLoadedProducts() throws ProductsLoadException {
        
        try {
            // Blocks until the current load completes; once it is done, each call returns the same
            // result.
            return loadedProducts.get();
        } catch (InterruptedException exc) {            
            // Restores the interrupt flag that get() cleared, so code further up the stack still
            // sees the interruption.
            Thread.currentThread().interrupt();       
            
            throw new RuntimeException(exc);
        } catch (ExecutionException exc) {
            throw handleExecutionException(exc);
        }        
    }

    private ProductsLoadException handleExecutionException(ExecutionException exc) {
        
        Throwable cause = exc.getCause();
        
        if (cause instanceof ProductsLoadException) {
            // Returned rather than thrown, so the caller throws it and keeps its declared
            // exception; the other branches throw and never return.
            return  (ProductsLoadException)exc.getCause();
        }
        
        if (cause instanceof RuntimeException) {
            throw (RuntimeException)cause;
        }
            
        // Errors and checked causes other than ProductsLoadException are wrapped.
        throw new RuntimeException(cause);
    }
    
    @JMXOperation
    public void load() {
        
        // Replaces the stored Future at once, so reads after this call wait for the new load even
        // while an older one is still running.
        loadedProducts = executor.submit(new Callable<Collection<Product>>(){
            @Override
            public Collection<Product> call() throws Exception {
                return productsProvider.getProducts();
            }
        });
    }
    
    @JMXProperty
    public Collection<String> getProductsMetadata() {
        Collection<String> metadata = new ArrayList<>();
        
        try { 
            for (Product product : getLoadedProducts()) {
                metadata.add(product.toString());
            }
            
            return metadata;
        } catch (ProductsLoadException exc) {
            // Load failures are rethrown unchecked, with the ProductsLoadException as the cause.
            throw new RuntimeException(exc);
        }
    }
}
