/*
 * Enumerates AVM error codes as ErrorCode values, each holding a numeric key, an ErrorCause and an
 * optional message key. getKey turns the int into its decimal string, and getMessageKey wraps the
 * nullable message key in an Optional.
 */
package com.avast.avm.exception;

import static com.avast.business.exception.ErrorCause.ENTITY_NOT_FOUND;
import static com.avast.business.exception.ErrorCause.ILLEGAL_STATE;
import static com.avast.business.exception.ErrorCause.INVALID_INPUT;

import com.avast.business.exception.ErrorCause;
import com.avast.business.exception.ErrorCode;

import java.util.Optional;

import javax.annotation.Nullable;

public enum AvmErrorCodes implements ErrorCode {
    /**
     * Only INVALID_GPB_DATA supplies a message key. Every other constant goes through the
     * two-argument constructor and so reports Optional.empty().
     */
    INVALID_GPB_DATA(205, INVALID_INPUT, "internalServerError"),
    CLIENT_NOT_FOUND(10001, ENTITY_NOT_FOUND),
    COMPANY_CLOSED(10725, INVALID_INPUT),
    PRODUCT_LICENSE_NOT_SUFFICIENT(609, INVALID_INPUT),
    TOO_MANY_USER_DEFINED_GROUPS(600, INVALID_INPUT), // TODO THIS IS DUPLICATE OF [AvmErrorCodeCommon.TOO_MANY_USER_DEFINED_GROUPS]. REMOVE ONE
    ENTITY_FIELD_VIOLATION(404, INVALID_INPUT), // TODO THIS IS DUPLICATE OF [AvmErrorCodeCommon.ENTITY_FIELD_VIOLATION]. REMOVE ONE
    VALIDATION_FAULT(501, INVALID_INPUT),
    INVALID_CIPHER(10726, ILLEGAL_STATE),
    NO_LICENSE_ID(10006, ENTITY_NOT_FOUND),
    UNSUPPORTED_TASK_COMMAND(2222, ILLEGAL_STATE);

    private final int key;
    private final ErrorCause errorCause;
    private final String messageKey;

    AvmErrorCodes(final int key, final ErrorCause errorCause) {
        this(key, errorCause, null);
    }

    AvmErrorCodes(final int key, final ErrorCause errorCause, @Nullable final String messageKey) {
        this.key = key;
        this.errorCause = errorCause;
        this.messageKey = messageKey;
    }

    @Override
    public String getKey() {
        // String.valueOf gives the plain decimal form, e.g. COMPANY_CLOSED yields "10725".
        return String.valueOf(key);
    }

    @Override
    public ErrorCause getErrorCause() {
        return errorCause;
    }

    @Override
    public Optional<String> getMessageKey() {
        // This is empty whenever the constant was built without a message key.
        return Optional.ofNullable(messageKey);
    }
}
