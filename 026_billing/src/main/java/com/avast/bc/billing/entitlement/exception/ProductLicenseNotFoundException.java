/*
 * Business console exception for a product license that cannot be found, always tagged with the
 * PRODUCT_LICENSE_NOT_FOUND error code.
 */
package com.avast.bc.billing.entitlement.exception;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;

public class ProductLicenseNotFoundException extends BusinessConsoleException {

    public ProductLicenseNotFoundException(String message) {
        super(message, BusinessConsoleErrorCodeCommon.PRODUCT_LICENSE_NOT_FOUND);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public ProductLicenseNotFoundException(String message, Throwable cause) {
        super(message, BusinessConsoleErrorCodeCommon.PRODUCT_LICENSE_NOT_FOUND, cause);
    }
}
