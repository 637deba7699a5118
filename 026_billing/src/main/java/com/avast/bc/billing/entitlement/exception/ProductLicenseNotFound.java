package com.avast.bc.billing.entitlement.exception;

/**
 * The name under which older code throws ProductLicenseNotFoundException.
 */
public class ProductLicenseNotFound extends ProductLicenseNotFoundException {

    public ProductLicenseNotFound(String message) {
        super(message);
    }
}
