package com.avast.bc.endpoint.avmgmt.exception;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of an error response: the URI of the failed request and the message of the exception.
 */
public class ErrorInfo {

    private final String url;
    private final String message;

    public ErrorInfo(String url, String message) {
        this.url = url;
        this.message = message;
    }

    @JsonProperty("url")
    public String getUrl() {
        return url;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }
}
