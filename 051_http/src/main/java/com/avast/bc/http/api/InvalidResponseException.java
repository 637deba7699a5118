package com.avast.bc.http.api;

/**
 * Thrown when a response that is to be mapped to an object came back with a status other than
 * 200 or 201. It carries that response, so the caller can read its status and payload.
 */
public class InvalidResponseException extends Exception {

    private final BcHttpResponse response;

    public InvalidResponseException(BcHttpResponse response) {
        super("Unexpected HTTP response status " + response.getStatusCode());
        this.response = response;
    }

    public BcHttpResponse getResponse() {
        return response;
    }
}
