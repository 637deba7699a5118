package com.avast.bc.endpoint.agent.controller;

/**
 * Body of an error response to an agent: the URL it asked for and what went wrong.
 */
public class Error {

    private final String url;
    private final String message;

    public Error(final String url, final String message) {
        this.url = url;
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }
}
