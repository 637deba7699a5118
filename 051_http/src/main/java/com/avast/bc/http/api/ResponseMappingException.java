package com.avast.bc.http.api;

/**
 * Unchecked: a response payload could not be mapped to the requested class.
 */
public class ResponseMappingException extends RuntimeException {

    public ResponseMappingException(String message, Throwable cause) {
        super(message, cause);
    }
}
