/*
 * Unchecked exception that carries the failed license request alongside its cause, so handlers can
 * read which request failed.
 */
package com.avast.bc.license.registration;

import com.avast.bc.license.generator.request.LicenseRequest;
import com.google.common.base.Preconditions;

public final class LicenseException extends RuntimeException {

    private final LicenseRequest request;

    public LicenseException(LicenseRequest request, Exception cause) {
        super(cause);
        // A null request throws IllegalArgumentException here, so getRequest never returns null;
        // the cause is not checked.
        Preconditions.checkArgument(request != null, "License request must not br null.");
        this.request = request;
    }

    public LicenseRequest getRequest() {
        return request;
    }
}
