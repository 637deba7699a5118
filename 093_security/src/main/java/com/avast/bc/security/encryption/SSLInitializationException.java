/*
 * Unchecked exception that SSLUtil uses to wrap checked failures from building an SSLContext,
 * keeping their cause.
 */
package com.avast.bc.security.encryption;

public class SSLInitializationException extends RuntimeException {

    public SSLInitializationException(String message) {
        super(message);
    }

    public SSLInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
