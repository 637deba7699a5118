/*
 * Unauthorized-request error with a fixed message, answered with 401.
 */
package com.avast.bc.endpoint.avmgmt.exception;

public class AuthorizationException extends HttpEndpointException {

    public AuthorizationException() {
        super("Request is not authorized.");
    }
}
