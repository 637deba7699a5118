/*
 * Error for the case where no offer catalog can serve a request. Both constructors attach the
 * general offer catalog error code rather than the load failure code.
 */
package com.avast.bc.billing.offer;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

public class OfferCatalogNotAvailableException extends BusinessConsoleException {
    public OfferCatalogNotAvailableException(String message) {
        super(message, BusinessConsoleErrorCodeCommon.OFFER_CATALOG_ERROR);
    }

    public OfferCatalogNotAvailableException(String message, Throwable cause) {
        super(message, BusinessConsoleErrorCodeCommon.OFFER_CATALOG_ERROR, cause);
    }
}
