package com.avast.bc.web.jsonrpc;

import java.io.IOException;

/**
 * Request validation exception is thrown in case a request is not valid from application point of view.
 *
 */
public class RequestValidationException extends IOException {

    /**
     * Null unless supplied. ServiceInvoker then falls back to REQUEST_CORRUPTED. Because this
     * extends IOException, plain IOException handlers also catch it.
     */
    private ErrorData errorData;

    public RequestValidationException() {
    }

    public RequestValidationException(ErrorData errorData) {
        this.errorData = errorData;
    }

    public RequestValidationException(String message) {
        super(message);
    }

    public RequestValidationException(String message, ErrorData errorData) {
        super(message);
        this.errorData = errorData;
    }

    public RequestValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    public RequestValidationException(Throwable cause) {
        super(cause);
    }

    public ErrorData getErrorData() {
        return errorData;
    }
}
