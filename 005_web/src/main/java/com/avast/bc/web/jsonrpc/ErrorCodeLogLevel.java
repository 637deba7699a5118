package com.avast.bc.web.jsonrpc;

import com.avast.bc.common.exception.ErrorCode;

/**
 * The order of the constants matters: it matches LOG_LEVELS, where code bands map to levels from
 * most to least severe.
 */
public enum ErrorCodeLogLevel {
    ERROR,
    WARN,
    INFO,
    DEBUG,
    TRACE;

    /**
     * This offset defines the level (between 0 and 4) according to error code. For example:
     * <pre>
     * if (ErrorCode is between 0 and 9 999) return ERROR
     * else if (ErrorCode is between 10 000 and 19 999) return WARN
     * else if (ErrorCode is between 20 000 and 29 999) return INFO
     * else if (ErrorCode is between 30 000 and 39 999) return DEBUG
     * else if (ErrorCode is between 40 000 and 49 999) return TRACE
     * </pre>
     */
    public static final int DEFAULT_CODE_LEVEL_OFFSET = 10_000;

    private static final int LOWEST_ERROR_CODE = 0;
    private static final ErrorCodeLogLevel[] LOG_LEVELS;
    private static final String ASSERT_MSG_ERROR_CODE_BOUNDS = "Provided error code [%s], which is not in bounds (%d - %d).";

    static {
        LOG_LEVELS = new ErrorCodeLogLevel[] {ERROR, WARN, INFO, DEBUG, TRACE};
    }

    public static ErrorCodeLogLevel findLogLevel(ErrorCode errorCode) {
        return findLogLevel(errorCode, DEFAULT_CODE_LEVEL_OFFSET);
    }

    /**
     * Only the numeric key of the error code is used.
     */
    public static ErrorCodeLogLevel findLogLevel(ErrorCode errorCode, int codeLevelOffset) {
        int errorCodeInt = errorCode.getKey();
        return findLogLevel(errorCodeInt, codeLevelOffset);
    }

    /**
     * Returns the appropriate log level for provided error code. If the code is out of predefined bounds (depending on definitions in
     * {@link #DEFAULT_CODE_LEVEL_OFFSET} and {@link ErrorCodeLogLevel}), then an assertion is raised.
     *
     * @param errorCode error code
     * @return log level
     */
    public static ErrorCodeLogLevel findLogLevel(int errorCode) {
        return findLogLevel(errorCode, DEFAULT_CODE_LEVEL_OFFSET);
    }

    public static ErrorCodeLogLevel findLogLevel(int errorCode, int codeLevelOffset) {
        // Integer division picks the band, e.g. 23456 / 10000 = 2, which gives INFO. An offset of
        // 0 throws ArithmeticException.
        int index = (errorCode / codeLevelOffset);
        // This check runs only when assertions are enabled; otherwise an index of 5 or more throws
        // ArrayIndexOutOfBoundsException. Codes from -9999 to -1 give index 0, because division
        // truncates toward zero.
        assert (index >= 0 && index < LOG_LEVELS.length) :
                String.format(ASSERT_MSG_ERROR_CODE_BOUNDS, errorCode, LOWEST_ERROR_CODE, (LOG_LEVELS.length * codeLevelOffset) - 1);
        return LOG_LEVELS[index];
    }

}
