// Small replacement written for this project: the console's unchecked exception, carrying an error code.
package com.avast.business.exception;

import java.util.Optional;

/**
 * Unchecked exception of the console. It always carries an {@link ErrorCode}: the one given, or
 * {@link InternalErrorCode#INTERNAL_SERVER_ERROR} when none is given. Details, when set, are sent
 * to the client together with the code.
 */
public class BusinessConsoleException extends RuntimeException {

    private static final ErrorCode DEFAULT_ERROR_CODE = InternalErrorCode.INTERNAL_SERVER_ERROR;

    private final ErrorCode errorCode;
    private final Object details;

    public BusinessConsoleException(String message) {
        this(message, null, null, null);
    }

    public BusinessConsoleException(String message, Throwable cause) {
        this(message, null, cause, null);
    }

    public BusinessConsoleException(ErrorCode errorCode) {
        this(null, errorCode, null, null);
    }

    public BusinessConsoleException(ErrorCode errorCode, String message) {
        this(message, errorCode, null, null);
    }

    public BusinessConsoleException(ErrorCode errorCode, Throwable cause) {
        this(null, errorCode, cause, null);
    }

    public BusinessConsoleException(ErrorCode errorCode, String message, Throwable cause) {
        this(message, errorCode, cause, null);
    }

    public BusinessConsoleException(String message, ErrorCode errorCode) {
        this(message, errorCode, null, null);
    }

    public BusinessConsoleException(String message, ErrorCode errorCode, Throwable cause) {
        this(message, errorCode, cause, null);
    }

    protected BusinessConsoleException(String message, ErrorCode errorCode, Throwable cause, Object details) {
        super(createMessage(message, errorCode == null ? DEFAULT_ERROR_CODE : errorCode), cause);
        this.errorCode = errorCode == null ? DEFAULT_ERROR_CODE : errorCode;
        this.details = details;
    }

    public static Builder builder(ErrorCode errorCode) {
        return new Builder(errorCode);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public Optional<Object> getDetails() {
        return Optional.ofNullable(details);
    }

    private static String createMessage(String message, ErrorCode errorCode) {
        String codeText = String.format("[code: [%s], cause: [%s]]", errorCode.getKey(), errorCode.getErrorCause());
        return message == null ? codeText : message + " - " + codeText;
    }

    /**
     * Builds an exception with details.
     */
    public static class Builder {
        private final ErrorCode errorCode;
        private Object details;

        private Builder(ErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        public Builder setDetails(Object details) {
            this.details = details;
            return this;
        }

        public BusinessConsoleException build() {
            return new BusinessConsoleException(null, errorCode, null, details);
        }
    }
}
