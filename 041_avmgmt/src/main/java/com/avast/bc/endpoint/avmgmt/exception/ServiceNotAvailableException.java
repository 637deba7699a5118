package com.avast.bc.endpoint.avmgmt.exception;

/**
 * Handled as HTTP 503 with a Retry-After header of 600 seconds.
 */
public final class ServiceNotAvailableException extends HttpEndpointException {

    /**
     * Creates ServiceNotAvailableException signaling service is temporarily not available.
     */
    public ServiceNotAvailableException(String reason) {
        super(reason);
    }

    /**
     * Wrapping a cause sets the message to the cause's toString(), and that text is sent to the
     * client.
     */
    public ServiceNotAvailableException(Exception reason) {
        super(reason);
    }

}
