package com.avast.bc.endpoint.avmgmt.exception;

/**
 * Handled as HTTP 400, and the reason is returned to the client.
 */
public final class BadRequestException extends HttpEndpointException {

    /**
     * Creates BadRequestException signaling client's provided request related issue during processing
     */
    public BadRequestException(String reason) {
        super(reason);
    }
}
