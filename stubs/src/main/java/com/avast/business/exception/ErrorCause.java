// Small replacement written for this project: the kinds of failure an error code stands for.
package com.avast.business.exception;

/**
 * What kind of failure an {@link ErrorCode} reports; loggers and HTTP handlers choose by it.
 */
public enum ErrorCause {
    UNKNOWN,
    INVALID_INPUT,
    ENTITY_NOT_FOUND,
    CONFLICT,
    ILLEGAL_STATE,
    FORBIDDEN,
    UNAUTHORIZED,
    IO_ERROR,
    EXTERNAL_SERVICE_FAILURE,
    CRITICAL_EXTERNAL_SERVICE_FAILURE,
    SYSTEM_CRITICAL
}
