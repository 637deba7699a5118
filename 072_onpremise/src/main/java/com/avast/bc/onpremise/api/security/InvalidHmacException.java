package com.avast.bc.onpremise.api.security;

/**
 * The HMAC that came with a request does not match the one computed from it, so the request is
 * refused.
 */
public class InvalidHmacException extends RuntimeException {

    public InvalidHmacException() {
        super("Integrity of the request could not be verified.");
    }

    public InvalidHmacException(String message) {
        super(message);
    }
}
