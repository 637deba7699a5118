package com.avast.bc.security.crypto;

/**
 * A key could not be read, made, stored or used.
 */
public class KeyUtilityException extends Exception {

    public KeyUtilityException(String message) {
        super(message);
    }

    public KeyUtilityException(String message, Throwable cause) {
        super(message, cause);
    }
}
