/*
 * Exception that pairs a failure cause with the license request being processed; a null request is
 * rejected with IllegalArgumentException, so getRequest never returns null.
 */
package com.avast.bc.license.registration;

import com.avast.bc.license.generator.request.LicenseRequest;
import com.google.common.base.Preconditions;

public final class LicenseProviderException extends Exception {

    private final LicenseRequest request;

    public LicenseProviderException(LicenseRequest request, Exception cause) {
        super(cause);
        Preconditions.checkArgument(request != null, "License request must not br null.");
        this.request = request;
    }

    public LicenseRequest getRequest() {
        return request;
    }
}
