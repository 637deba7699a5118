/*
 * Final checked exception; the service rewraps it as an ACTIVATION_SERVICE_ERROR business error,
 * keeping it as the cause.
 */
package com.avast.bc.billing.activation.exception;

public final class LicenseActivationException extends Exception {
    public LicenseActivationException(String message, Exception cause) {
        super(message, cause);
    }

    public LicenseActivationException(String message) {
        super(message);
    }
}
