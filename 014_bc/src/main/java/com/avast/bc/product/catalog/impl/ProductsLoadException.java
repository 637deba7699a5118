/*
 * Signals that the product catalog could not be loaded, always tagged with the
 * PRODUCT_CATALOG_LOAD_ERROR code and built from a message or a causing exception.
 */
package com.avast.bc.product.catalog.impl;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

public class ProductsLoadException extends BusinessConsoleException {

    public ProductsLoadException(String message) {
        super(BusinessConsoleErrorCodeCommon.PRODUCT_CATALOG_LOAD_ERROR, message);
    }
    
    public ProductsLoadException(Exception exception) {
        super(BusinessConsoleErrorCodeCommon.PRODUCT_CATALOG_LOAD_ERROR, exception);
    }
}
