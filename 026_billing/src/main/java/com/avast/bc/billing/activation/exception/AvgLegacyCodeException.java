/*
 * Checked exception with a message and optional cause; the service rethrows it as an
 * INVALID_ACTIVATION_CODE business error.
 */
package com.avast.bc.billing.activation.exception;

public class AvgLegacyCodeException extends Exception {
    public AvgLegacyCodeException(String message, Exception cause) {
        super(message, cause);
    }

    public AvgLegacyCodeException(String message) {
        super(message);
    }
}
