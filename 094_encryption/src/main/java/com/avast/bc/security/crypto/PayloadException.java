package com.avast.bc.security.crypto;

/**
 * A payload could not be encrypted, decrypted, signed or checked.
 */
public class PayloadException extends Exception {

    public PayloadException(String message) {
        super(message);
    }

    public PayloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
