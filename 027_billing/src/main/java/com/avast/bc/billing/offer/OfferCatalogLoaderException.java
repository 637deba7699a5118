/*
 * Error for a failed offer catalog load. Every constructor tags it with the catalog load error
 * code, which differs from the code used when no catalog is available at all.
 */
package com.avast.bc.billing.offer;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

public class OfferCatalogLoaderException extends BusinessConsoleException {
    public OfferCatalogLoaderException(String message) {
        super(BusinessConsoleErrorCodeCommon.OFFER_CATALOG_LOAD_ERROR, message);
    }

    public OfferCatalogLoaderException(String message, Throwable cause) {
        super(message, BusinessConsoleErrorCodeCommon.OFFER_CATALOG_LOAD_ERROR, cause);
    }

    public OfferCatalogLoaderException(Throwable cause) {
        super(BusinessConsoleErrorCodeCommon.OFFER_CATALOG_LOAD_ERROR, cause);
    }
}
