// Small replacement written for this project: error codes of the storage and request infrastructure.
package com.avast.business.persistence.sharding.impl;

import com.avast.business.exception.ErrorCause;
import com.avast.business.exception.ErrorCode;

import java.util.Optional;

/**
 * Error codes of the storage, sharding and request infrastructure.
 */
public enum BusinessConsoleInfrastructureErrorCode implements ErrorCode {

    INTERNAL_SERVER_ERROR(100, ErrorCause.UNKNOWN, "internalServerError"),
    INCORRECT_CONTEXT(203, ErrorCause.ILLEGAL_STATE, "internalServerError"),
    AUTHORIZATION_FAILED(302, ErrorCause.FORBIDDEN, "internalServerError"),
    TRANSACTION_NOT_STARTED(401, ErrorCause.ILLEGAL_STATE, "internalServerError"),
    OPTIMISTIC_LOCK(402, ErrorCause.CONFLICT, "optimisticLockFailed"),
    ENTITY_NOT_FOUND(403, ErrorCause.ENTITY_NOT_FOUND, "internalServerError"),
    CANNOT_DELETE_ENTITY_IN_USE(409, ErrorCause.CONFLICT, "cannotDeleteEntityInUse");

    private final int key;
    private final ErrorCause errorCause;
    private final String messageKey;

    BusinessConsoleInfrastructureErrorCode(int key, ErrorCause errorCause, String messageKey) {
        this.key = key;
        this.errorCause = errorCause;
        this.messageKey = messageKey;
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
}
