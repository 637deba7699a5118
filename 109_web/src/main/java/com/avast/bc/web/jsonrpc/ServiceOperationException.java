package com.avast.bc.web.jsonrpc;

/**
 * A requested operation is not offered by the service.
 */
public class ServiceOperationException extends Exception {

    public ServiceOperationException(String message) {
        super(message);
    }
}
