/*
 * Unchecked base for endpoint errors. Its constructors are package-private, so only classes in
 * this package can extend it.
 */
package com.avast.bc.endpoint.avmgmt.exception;

public abstract class HttpEndpointException extends RuntimeException {

    HttpEndpointException(String reason) {
        super(reason);
    }

    HttpEndpointException(Exception reason) {
        super(reason);
    }

}
