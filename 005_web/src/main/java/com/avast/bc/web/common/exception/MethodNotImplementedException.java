package com.avast.bc.web.common.exception;

/**
 * This exception is thrown when a handler does not serve the HTTP method of a request; the
 * message names the method.
 */
public class MethodNotImplementedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MethodNotImplementedException(String method) {
        super("HTTP method not implemented: " + method);
    }
}
