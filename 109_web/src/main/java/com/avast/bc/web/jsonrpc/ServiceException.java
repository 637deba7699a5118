package com.avast.bc.web.jsonrpc;

/**
 * A requested service is not registered, or its name is ambiguous.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
