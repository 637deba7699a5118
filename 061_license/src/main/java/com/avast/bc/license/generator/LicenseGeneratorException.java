/*
 * Checked exception that wraps a failure during licence generation together with the request being
 * generated, which request() returns.
 */
package com.avast.bc.license.generator;

import com.avast.bc.license.generator.request.LicenseRequest;

public class LicenseGeneratorException extends Exception {

    private LicenseRequest request;

    public LicenseGeneratorException(LicenseRequest request, Exception cause) {
        super(cause);
        this.request = request;
    }

    public LicenseRequest request() {
        return request;
    }
}
