/*
 * Business console exception for a product license that belongs to a different account, always
 * carrying the PRODUCT_LICENSE_USED_BY_ANOTHER_ACCOUNT error code, with or without a cause.
 */
package com.avast.bc.billing.entitlement.exception;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;

public class ProductLicenseUsedByAnotherAccount extends BusinessConsoleException {

    public ProductLicenseUsedByAnotherAccount(String message) {
        super(message, BusinessConsoleErrorCodeCommon.PRODUCT_LICENSE_USED_BY_ANOTHER_ACCOUNT);
    }

    public ProductLicenseUsedByAnotherAccount(String message, Throwable cause) {
        super(message, BusinessConsoleErrorCodeCommon.PRODUCT_LICENSE_USED_BY_ANOTHER_ACCOUNT, cause);
    }
}
