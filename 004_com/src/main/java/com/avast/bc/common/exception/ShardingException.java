/*
 * Reports sharding failures, always with error code 207 whichever constructor is used, plus an
 * optional message and an optional cause.
 */
package com.avast.bc.common.exception;

/**
 * Thrown when BC handling sharding fails.
 */
public class ShardingException extends BusinessConsoleException {

    private static final BusinessConsoleErrorCodeCommon ERROR_CODE = BusinessConsoleErrorCodeCommon.SHARDING_ERROR;

    /**
     * With no message given, only the code and the cause are passed up.
     */
    public ShardingException(Throwable cause) {
        super(ERROR_CODE, cause);
    }

    public ShardingException(String message) {
        super(message, ERROR_CODE);
    }

    public ShardingException(String message, Throwable cause) {
        super(message, ERROR_CODE, cause);
    }
}
