/*
 * An ApplicationException whose messages embed the error code's key, its message key and the
 * "shardContext" value read from the log4j MDC. Constructors that get no code use
 * INTERNAL_SERVER_ERROR. The static createMessage overloads build the text before super runs, so
 * the shard context is the one active on the throwing thread at construction time.
 */
package com.avast.bc.common.exception;

import org.apache.log4j.MDC;

public class BusinessConsoleException extends ApplicationException {
    private static final ErrorCode DEFAULT_ERROR_CODE = InternalErrorCode.INTERNAL_SERVER_ERROR;
    /**
     * The placeholders fill in order: key, message key, then detail (detail format only), then
     * shard context.
     */
    private final static String ERROR_CODE_DETAIL_MESSAGE = "[code: [%s], messageKey: [%s], detail:[%s], shardContext:[%s]]";
    private final static String ERROR_CODE_MESSAGE = "[code: [%s], messageKey: [%s], shardContext:[%s]]";
    private final static String MESSAGE_ERROR_CODE_MESSAGE = "%s - [code: [%s], messageKey: [%s], shardContext:[%s]]";

    /**
     * The message is formatted with default code 100 in front of the caller's text.
     */
    public BusinessConsoleException(String message) {
        super(createMessage(message), DEFAULT_ERROR_CODE);
    }

    public BusinessConsoleException(String message, Throwable cause) {
        super(createMessage(message), cause, DEFAULT_ERROR_CODE);
    }

    public BusinessConsoleException(BusinessConsoleErrorCode errorCode) {
        super(createMessage(errorCode, null), errorCode);
    }

    /**
     * The detail goes into the message and then through setErrorDetail, so it is type-checked, and
     * a null detail throws NullPointerException.
     */
    public BusinessConsoleException(BusinessConsoleErrorCode errorCode, Object detail) {
        super(createMessage(errorCode, detail), errorCode);
        setErrorDetail(detail);
    }

    public BusinessConsoleException(String message, BusinessConsoleErrorCode errorCode) {
        super(createMessage(message, errorCode), errorCode);
    }

    public BusinessConsoleException(String message, BusinessConsoleErrorCode errorCode, Throwable cause) {
        super(createMessage(message, errorCode), cause, errorCode);
    }

    public BusinessConsoleException(BusinessConsoleErrorCode errorCode, Throwable cause) {
        super(createMessage(errorCode, null), cause, errorCode);
    }

    /**
     * Any non-String value, or a missing MDC entry, gives an empty context.
     */
    private static String getShardContext() {
        Object shardContextPar = MDC.get("shardContext");
        if (shardContextPar instanceof String) {
            return (String) shardContextPar;
        } else {
            return "";
        }
    }

    public static String createMessage(String message, ErrorCode errorCode) {
        return String.format(MESSAGE_ERROR_CODE_MESSAGE, message, errorCode.getKey(), errorCode.getMessageKey(), getShardContext());
    }

    /**
     * A null code falls back to the default. With no MDC context and the default prefix,
     * (INTERNAL_SERVER_ERROR, null) gives "[code: [100], messageKey:
     * [server.error.internalServerError], shardContext:[]]".
     */
    public static String createMessage(ErrorCode errorCode, Object detail) {
        errorCode = (errorCode == null) ? DEFAULT_ERROR_CODE : errorCode;
        if (detail != null) {
            return String.format(ERROR_CODE_DETAIL_MESSAGE, errorCode.getKey(), errorCode.getMessageKey(), detail, getShardContext());
        }
        return String.format(ERROR_CODE_MESSAGE, errorCode.getKey(), errorCode.getMessageKey(), getShardContext());
    }

    /**
     * A null message drops the "%s - " lead and uses the shorter format.
     */
    public static String createMessage(String message) {
        if (message != null) {
            return String.format(MESSAGE_ERROR_CODE_MESSAGE, message, DEFAULT_ERROR_CODE.getKey(), DEFAULT_ERROR_CODE.getMessageKey(), getShardContext());
        }
        return String.format(ERROR_CODE_MESSAGE, DEFAULT_ERROR_CODE.getKey(), DEFAULT_ERROR_CODE.getMessageKey(), getShardContext());
    }

    protected BusinessConsoleException(BusinessConsoleException other) {
        this(other, other.getMessage(), false);
    }

    /**
     * The other exception's message and code are reused as they stand, and its cause is kept only
     * when includeCause is true. The detail is re-set through setErrorDetail, so it must fit this
     * class's supported types.
     */
    protected BusinessConsoleException(ApplicationException other, String message, boolean includeCause) {
        super(message, includeCause ? other.getCause() : null, other.getErrorCode());

        if (other.getErrorDetail() != null) {
            setErrorDetail(other.getErrorDetail());
        }
    }

    /**
     * The copy has the same message, code and detail but no cause.
     */
    public ApplicationException copyWithoutCause() {
        return new BusinessConsoleException(this);
    }
}
