/*
 * Immutable error result that Jackson serializes as errorCode, errorMessage and payload. Factories
 * accept either the business ErrorCode, whose string key is parsed to an int, or the console's own
 * ErrorCode, whose key and message key are used directly.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.ErrorCode;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

/**
 * Error data contains information about error which occurred during service "invocation".
 * Service returns error data instead of exceptions that were thrown during service invocation.
 *
 */
public class ErrorData {

    /**
     * Number used whenever a business ErrorCode key cannot be parsed as an int.
     */
    public static final int DEFAULT_ERROR_CODE = 100;

    private final int errorKey;

    private final String messageKey;

    private final Object detail;

    public static ErrorData fromBusinessConsoleException(BusinessConsoleException exception) {
        // An absent detail becomes a null payload.
        return fromErrorCode(exception.getErrorCode(), exception.getDetails().orElse(null));
    }

    /**
     * An ErrorCode without a message key gives a null errorMessage.
     */
    public static ErrorData fromErrorCode(ErrorCode errorCode, Object detail) {
        int errorCodeNumber = getErrorCodeNumber(errorCode);
        return new ErrorData(
                errorCodeNumber,
                errorCode.getMessageKey().orElse(null),
                detail);
    }

    public static int getErrorCodeNumber(ErrorCode errorCode) {
        try {
            // Key 404 yields 404; a key such as ABC, or a null key, makes parseInt throw
            // NumberFormatException and yields 100.
            return Integer.parseInt(errorCode.getKey());
        } catch (NumberFormatException e) {
            return DEFAULT_ERROR_CODE;
        }
    }

    public static ErrorData fromErrorCode(ErrorCode errorCode) {
        return fromErrorCode(errorCode, null);
    }

    /**
     * For callers that carry the console's own error codes (com.avast.bc.common.exception): the
     * code's number and message key are taken over as they are.
     */
    public ErrorData(com.avast.bc.common.exception.ErrorCode errorCode) {
        this(errorCode, null);
    }

    public ErrorData(com.avast.bc.common.exception.ErrorCode errorCode, Object detail) {
        this(errorCode.getKey(), errorCode.getMessageKey(), detail);
    }

    /**
     * Stores the values as given; no field is checked for null.
     */
    public ErrorData(int errorKey, String messageKey, Object detail) {
        this.errorKey = errorKey;
        this.messageKey = messageKey;
        this.detail = detail;
    }

    @JsonProperty("errorCode")
    public int getErrorKey() {
        return errorKey;
    }

    @JsonProperty("errorMessage")
    public String getMessageKey() {
        return messageKey;
    }

    /**
     * Serialized under payload; its shape is whatever object the exception or caller supplied.
     */
    @JsonProperty("payload")
    public Object getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("errorKey", errorKey)
                .add("messageKey", messageKey)
                .add("detail", detail)
                .toString();
    }

}
