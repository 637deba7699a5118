/*
 * Maps an exception escaping a JSON-RPC service operation to the ErrorData returned to the caller.
 * It logs the exception first and resets the thread's logging context last; ServiceInvoker calls
 * it with the cause of an InvocationTargetException.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.bc.common.exception.ApplicationException;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.ExceptionLogger;
import com.avast.business.exception.InternalErrorCode;

import javax.inject.Named;

import org.slf4j.MDC;

@Named
public class DefaultExceptionHandler {

    /**
     * Receives each throwable passed to handle before it is mapped, whatever its type.
     */
    private final ExceptionLogger exceptionLogger;

    public DefaultExceptionHandler(ExceptionLogger exceptionLogger) {
        this.exceptionLogger = exceptionLogger;
    }

    /**
     * Logs every throwable, then maps a BusinessConsoleException or an ApplicationException to its own
     * code and detail. Any other type becomes INTERNAL_SERVER_ERROR with no detail.
     */
    public ErrorData handle(Throwable exception) {
        exceptionLogger.logException(exception);

        ErrorData result;
        if (exception instanceof BusinessConsoleException) {
            BusinessConsoleException businessConsoleException = (BusinessConsoleException) exception;
            result = ErrorData.fromBusinessConsoleException(businessConsoleException);
        } else if (exception instanceof ApplicationException) {
            ApplicationException applicationException = (ApplicationException) exception;
            result = new ErrorData(applicationException.getErrorCode(), applicationException.getErrorDetail());
        } else {
            result = ErrorData.fromErrorCode(InternalErrorCode.INTERNAL_SERVER_ERROR);
        }

        // Clears the SLF4J mapped diagnostic context of the current thread, so log lines written
        // after the error no longer carry the values it held.
        MDC.clear();

        return result;
    }

}
