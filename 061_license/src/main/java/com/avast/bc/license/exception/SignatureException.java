/*
 * Signature failure that carries the payload whose signing failed, so handlers can inspect what
 * was sent.
 */
package com.avast.bc.license.exception;

import com.avast.avm.exception.AvmErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;

public final class SignatureException extends BusinessConsoleException {
    private final ByteString requestPayload;

    /**
     * Rejects a null or empty payload with IllegalArgumentException, after the superclass has been
     * built with SIGNATURE_ERROR and the cause.
     */
    public SignatureException(String message, Exception cause, ByteString requestPayload) {
        super(message, AvmErrorCodeCommon.SIGNATURE_ERROR, cause);
        if (requestPayload == null || requestPayload.isEmpty()) {
            throw new IllegalArgumentException("request payload be null or empty.");
        }
        this.requestPayload = requestPayload;
    }

    /**
     * Applies the same payload check as the other constructor, for failures that have no
     * underlying cause.
     */
    public SignatureException(String message, ByteString requestPayload) {
        super(AvmErrorCodeCommon.SIGNATURE_ERROR, message);
        if (requestPayload == null || requestPayload.isEmpty()) {
            throw new IllegalArgumentException("request payload be null or empty.");
        }
        this.requestPayload = requestPayload;
    }

    public ByteString getRequestPayload() {
        return requestPayload;
    }
}
