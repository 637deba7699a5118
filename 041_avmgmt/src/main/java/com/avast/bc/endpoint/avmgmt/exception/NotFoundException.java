package com.avast.bc.endpoint.avmgmt.exception;

/**
 * Handled as HTTP 404, and the reason is sent back as the message.
 */
public class NotFoundException extends HttpEndpointException {

    /**
     * Creates NotFoundException signaling client's provided request related item was not found.
     */
    public NotFoundException(String reason) {
        super(reason);
    }

}
