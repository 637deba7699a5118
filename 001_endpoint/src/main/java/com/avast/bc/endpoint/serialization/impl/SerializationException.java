/*
 * Unchecked wrapper that attaches a fixed message to any serialization failure cause.
 */
package com.avast.bc.endpoint.serialization.impl;

public class SerializationException extends RuntimeException {

    private static final String MSG = "Unable to serialize object.";

    public SerializationException(Throwable cause) {
        super(MSG, cause);
    }
}
