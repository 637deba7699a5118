/*
 * Unchecked exception carrying a message and optionally the cause, so callers need not declare it.
 */
package com.avast.bc.connector.releaseinfo;

public class ReleaseInfoProviderException extends RuntimeException {

    public ReleaseInfoProviderException(String message) {
        super(message);
    }

    public ReleaseInfoProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
