package com.avast.bc.billing.entitlement.exception;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;

/**
 * The licences of a company do not cover the seats that a change would use. Carries
 * PRODUCT_LICENSE_NOT_SUFFICIENT.
 */
public class ProductLicenseNotSufficient extends BusinessConsoleException {

    public ProductLicenseNotSufficient(String message) {
        super(message, BusinessConsoleErrorCodeCommon.PRODUCT_LICENSE_NOT_SUFFICIENT);
    }
}
