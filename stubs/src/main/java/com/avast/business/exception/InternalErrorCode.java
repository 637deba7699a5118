// Small replacement written for this project: numbered error codes of the server itself.
package com.avast.business.exception;

import com.google.common.base.MoreObjects;

import java.util.Optional;

/**
 * A numbered error code with a message key. The constants below are the codes of the request
 * processing itself; subclasses declare the codes of the application.
 */
public class InternalErrorCode implements ErrorCode {

    public static final InternalErrorCode INTERNAL_SERVER_ERROR = new InternalErrorCode(100, "internalServerError");
    public static final InternalErrorCode REQUEST_CORRUPTED = new InternalErrorCode(101, "requestCorrupted", ErrorCause.INVALID_INPUT);
    public static final InternalErrorCode REQUEST_PAYLOAD_CORRUPTED = new InternalErrorCode(102, "requestPayloadCorrupted", ErrorCause.INVALID_INPUT);
    public static final InternalErrorCode INVALID_SERVICE = new InternalErrorCode(103, "invalidService", ErrorCause.INVALID_INPUT);
    public static final InternalErrorCode INVALID_SERVICE_OPERATION = new InternalErrorCode(104, "invalidServiceOperation", ErrorCause.INVALID_INPUT);
    public static final InternalErrorCode INVALID_OPERATION_PARAMETERS = new InternalErrorCode(105, "invalidOperationParameters", ErrorCause.INVALID_INPUT);

    private final int key;
    private final String messageKey;
    private final ErrorCause errorCause;

    protected InternalErrorCode(int key, String messageKey) {
        this(key, messageKey, ErrorCause.UNKNOWN);
    }

    protected InternalErrorCode(int key, String messageKey, ErrorCause errorCause) {
        this.key = key;
        this.messageKey = messageKey;
        this.errorCause = errorCause == null ? ErrorCause.UNKNOWN : errorCause;
    }

    @Override
    public String getKey() {
        return String.valueOf(key);
    }

    @Override
    public ErrorCause getErrorCause() {
        return errorCause;
    }

    @Override
    public Optional<String> getMessageKey() {
        return Optional.ofNullable(messageKey);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("key", key)
                .add("messageKey", messageKey)
                .add("errorCause", errorCause)
                .toString();
    }
}
