/*
 * Handles only ApplicationException. It logs the exception with a code-prefixed message at the
 * level its error code maps to, then builds the ErrorData through the inherited
 * processApplicationException. Any other exception type is rethrown, wrapped in a RuntimeException
 * whose message names its class.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.bc.common.exception.ApplicationException;
import com.avast.bc.common.exception.ErrorCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingExceptionHandler extends SimpleExceptionHandler {

    private static final String BEFORE_ERROR_CODE_TEXT = "[code:";
    private static final String AFTER_ERROR_CODE_TEXT = "]:";

    private static Logger LOGGER = LoggerFactory.getLogger(LoggingExceptionHandler.class);

    private static final String ERROR_HANDLING_FAILED = "Handling of exception of type %s failed!";

    @Override
    protected ErrorData handleChecked(Throwable exception) {
        // isAssignableFrom on the runtime class also accepts subclasses of ApplicationException.
        if (ApplicationException.class.isAssignableFrom(exception.getClass())) {
            ApplicationException applicationException = (ApplicationException) exception;
            logException(applicationException);
            return processApplicationException(applicationException);
        } else {
            // The original exception is kept as the cause, so its stack trace survives the
            // rethrow.
            throw new RuntimeException(String.format(ERROR_HANDLING_FAILED, exception.getClass()), exception);
        }
    }

    private void logException(ApplicationException applicationException) {
        String message = createExceptionMessage(applicationException);
        ErrorCode errorCode = applicationException.getErrorCode();
        // For example, key 20001 divided by 10000 gives index 2, so the message is logged at INFO.
        ErrorCodeLogLevel logLevel = ErrorCodeLogLevel.findLogLevel(errorCode);
        switch (logLevel) {
            case ERROR:
                LOGGER.error(message, applicationException);
                break;
            case WARN:
                LOGGER.warn(message, applicationException);
                break;
            case INFO:
                LOGGER.info(message, applicationException);
                break;
            case DEBUG:
                LOGGER.debug(message, applicationException);
                break;
            case TRACE:
                LOGGER.trace(message, applicationException);
                break;
            default:
                ApplicationException originalExceptionWithNewMessage = new ApplicationException(message, applicationException,
                        applicationException.getErrorCode());
                LOGGER.error("Log level for code [%d] is not supported.", originalExceptionWithNewMessage);
                break;
        }
    }

    /**
     * Builds "[code:" plus the key plus "]:" plus the message. For key 20001 and message "x" the
     * result is "[code:20001]:x", and a null message leaves just "[code:20001]:".
     */
    private String createExceptionMessage(ApplicationException applicationException) {
        StringBuilder message = new StringBuilder();
        ErrorCode errorCode = applicationException.getErrorCode();
        message.append(BEFORE_ERROR_CODE_TEXT);
        message.append(errorCode.getKey());
        message.append(AFTER_ERROR_CODE_TEXT);
        String originalMessage = applicationException.getMessage();
        if (originalMessage != null) {
            message.append(originalMessage);
        }
        return message.toString();
    }

}
