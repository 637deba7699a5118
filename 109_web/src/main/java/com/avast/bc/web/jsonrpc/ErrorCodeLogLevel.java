/*
 * Picks a log level from the numeric band an error code falls in: the code divided by an offset
 * indexes the levels from ERROR to TRACE. Each overload reduces its error code to an int, and the
 * offset defaults to 10000.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.business.exception.ErrorCode;

public enum ErrorCodeLogLevel {
    ERROR,
    WARN,
    INFO,
    DEBUG,
    TRACE;

    public static final int DEFAULT_CODE_LEVEL_OFFSET = 10000;

    private static final int LOWEST_ERROR_CODE = 0;

    private static final ErrorCodeLogLevel[] LOG_LEVELS = new ErrorCodeLogLevel[]{ERROR, WARN, INFO, DEBUG, TRACE};

    private static final String ASSERT_MSG_ERROR_CODE_BOUNDS = "Provided error code [%s], which is not in bounds " +
            "(%d - %d).";

    public static ErrorCodeLogLevel findLogLevel(final ErrorCode errorCode) {
        return findLogLevel(errorCode, DEFAULT_CODE_LEVEL_OFFSET);

    }

    public static ErrorCodeLogLevel findLogLevel(final ErrorCode errorCode, final int codeLevelOffset) {
        // A key that is not a number becomes 100 there, which lands in the ERROR band.
        final int errorCodeInt = ErrorData.getErrorCodeNumber(errorCode);
        return findLogLevel(errorCodeInt, codeLevelOffset);
    }

    /**
     * For the console's own error codes (com.avast.bc.common.exception), whose key is the number.
     */
    public static ErrorCodeLogLevel findLogLevel(final com.avast.bc.common.exception.ErrorCode errorCode) {
        return findLogLevel(errorCode.getKey(), DEFAULT_CODE_LEVEL_OFFSET);
    }

    public static ErrorCodeLogLevel findLogLevel(final int errorCode) {
        return findLogLevel(errorCode, DEFAULT_CODE_LEVEL_OFFSET);
    }

    public static ErrorCodeLogLevel findLogLevel(final int errorCode, final int codeLevelOffset) {
        // Integer division gives the band: with offset 10000, code 20123 gives index 2, INFO, and
        // 49999 is the highest code that maps; a negative code above -10000 truncates to 0, ERROR.
        final int index = errorCode / codeLevelOffset;
        // The bound is checked only with assertions enabled; otherwise an index of 5 or more fails
        // at the array access, and an offset of 0 fails at the division.
        assert index >= 0 && index < LOG_LEVELS.length : String.format(ASSERT_MSG_ERROR_CODE_BOUNDS, errorCode,
                LOWEST_ERROR_CODE, LOG_LEVELS.length * codeLevelOffset - 1);

        return LOG_LEVELS[index];
    }

}
