/*
 * Answers catalog queries by scanning the full product list held in ProductsRepository, which
 * loads in the background. Lookups filter that list by platform, code or id and return the first
 * match or null. Each Spring context refresh starts a new load, and queries block until the
 * current load finishes. Display names come from a locale-specific resource bundle.
 */
package com.avast.bc.product.catalog.impl;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.Product;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.product.catalog.ProductInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * This class is a generic implementation of ProductCatalog.
 *
 */
@Named
public class ProductCatalogImpl implements ProductCatalog, ApplicationListener<ContextRefreshedEvent> {

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ProductCatalogImpl.class);
    /**
     * Base name of the resource bundle, resolved through this class's class loader; its keys are
     * product code names.
     */
    private static final String MESSAGES_FILE = "i18n.product_catalog";

    private final ProductsRepository repository;

    @Inject
    public ProductCatalogImpl(ProductsRepository repository) {
       this.repository = repository;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<InstallableProduct> getProducts(ProductPlatform platform) {
        // A new list is built on every call, so callers may change it without touching the
        // repository.
        Collection<InstallableProduct> products = new ArrayList<>();
        
        for (InstallableProduct product : getProducts(InstallableProduct.class)) {
            // Platforms are compared by reference (==), not with equals.
            if (product.getPlatform() == platform) {
                products.add(product);
            }
        }
        
        return products;
    }
    
    <T extends Product> Collection<T> getProducts(Class<T> productType) {
        // Load failures come out as unchecked exceptions, so the ProductCatalog methods need no
        // throws clause; the ProductsLoadException is kept as the cause.
        try {
            return repository.getProducts(productType);
        } catch (ProductsLoadException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InstallableProduct getProduct(ProductCode productCode, ProductPlatform productPlatform) {
        for (InstallableProduct product : getProducts(InstallableProduct.class)) {
            // Scans in repository order and returns the first product whose code and platform both
            // match; any later duplicates are never reached.
            if ((product.getCode() == productCode) && (product.getPlatform() == productPlatform)) {
                return product;
            }
        }

        // A missing product is reported by the null return, not by an exception.
        LOGGER.info("Product [{}] not found for platform [{}] in the product catalog.", productCode, productPlatform);

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends Product> T getProduct(int id, Class<T> productType) {
        // The repository has already narrowed the list to productType, so each element can be
        // returned as T without a cast.
        for (T product : getProducts(productType)) {
            if (product.getId() == id) {

                return product;
            }
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isProductAvailable(ProductCode code, ProductPlatform platform) {
        // Runs the full lookup, so a missing product also writes the info log line.
        return (getProduct(code, platform) != null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProductInfo getProductInfo(String prodCode, Locale locale) {
        // Throws IllegalArgumentException when prodCode is not the name of a ProductCode constant,
        // before any bundle is loaded.
        ProductCode code = ProductCode.valueOf(prodCode);
        ResourceBundle messages = ResourceBundle.getBundle(MESSAGES_FILE, locale, this.getClass().getClassLoader());
        // The raw string is the bundle key; getBundle and getString throw MissingResourceException
        // when the bundle or the key is absent.
        String productName = messages.getString(prodCode);

        // Only the language part of the locale is stored, e.g. a German-Germany locale yields
        // "de"; product details are left empty.
        return new ProductInfo(code.name(), productName, "", locale.getLanguage());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProductInfo getProductInfo(ProductCode code, Locale locale) {
        // Delegates by constant name, so both overloads use the same bundle key.
        return getProductInfo(code.name(), locale);
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent contextRefreshedEvent) {
        
        // Runs on every refresh event, and each one starts a fresh background load that replaces
        // the previous result.
        repository.load();
    }
}
