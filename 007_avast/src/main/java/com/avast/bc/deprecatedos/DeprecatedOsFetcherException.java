/*
 * Unchecked fetch failure; DeprecatedOsProvider catches it, logs it and returns an empty list
 * instead.
 */
package com.avast.bc.deprecatedos;

public class DeprecatedOsFetcherException extends RuntimeException {

    public DeprecatedOsFetcherException(String message) {
        super(message);
    }

    public DeprecatedOsFetcherException(String message, Throwable cause) {
        super(message, cause);
    }
}
