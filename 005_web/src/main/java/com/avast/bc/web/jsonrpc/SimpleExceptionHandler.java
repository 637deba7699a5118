/*
 * Turns exceptions of the ApplicationException type into ErrorData and names the payload class for
 * them. The public final handle and getErrorPayloadClass check isSupported first and throw
 * UnsupportedOperationException for other types. They then delegate to the protected *Checked
 * hooks, which a subclass can extend together with isSupported. Both hooks throw RuntimeException
 * when no branch produced a result, so any type a subclass adds to isSupported also needs a branch
 * in both hooks.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.bc.common.exception.ApplicationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleExceptionHandler implements ExceptionHandler {

    private static Logger logger =  LoggerFactory.getLogger(SimpleExceptionHandler.class);

    private static final String ERROR_UNSUPPORTED_EXCEPTION_TYPE = "Unsupported exception type %s.";
    private static final String ERROR_HANDLING_FAILED = "Handling of exception of type %s failed!";

    @Override
    public boolean isSupported(Class<? extends Throwable> exceptionClass) {

        // isAssignableFrom makes every subclass of ApplicationException supported too, not only
        // the class itself.
        if (ApplicationException.class.isAssignableFrom(exceptionClass)) {
            return true;
        }

        return false;
    }

    @Override
    public final ErrorData handle(Throwable exception) {

        if (!isSupported(exception.getClass())) {
            throw new UnsupportedOperationException(String.format(ERROR_UNSUPPORTED_EXCEPTION_TYPE, exception.getClass()));
        }

        return handleChecked(exception);
    }

    @Override
    public final Class<?> getErrorPayloadClass(Class<? extends Throwable> exceptionClass) {

        if (!isSupported(exceptionClass)) {
            throw new UnsupportedOperationException(String.format(ERROR_UNSUPPORTED_EXCEPTION_TYPE, exceptionClass));
        }

        return getErrorPayloadClassChecked(exceptionClass);
    }

    protected ErrorData handleChecked(Throwable exception) {

        ErrorData result = null;

        if (ApplicationException.class.isAssignableFrom(exception.getClass())) {
            ApplicationException aex = (ApplicationException) exception;
            // The code and detail are logged at warn level, while the stack trace goes out only at
            // debug level on the next line.
            logger.warn(String.format("Application exception caught: %s (%s).", aex.getErrorCode(), aex.getErrorDetail()));
            logger.debug("ST: ", aex);
            result = processApplicationException(aex);
        }

        // Reached with null when no branch matched or when processApplicationException returned
        // null, for example from an override that yields null for some codes.
        if (result == null) {
            throw new RuntimeException(String.format(ERROR_HANDLING_FAILED, exception.getClass()));
        }

        return result;
    }

    protected Class<?> getErrorPayloadClassChecked(Class<? extends Throwable> exceptionClass) {

        Class<?> result = null;

        if (ApplicationException.class.isAssignableFrom(exceptionClass)) {
            // Application exceptions declare Object as their payload type, so no narrower detail
            // type is given here.
            result = Object.class;
        }

        if (result == null) {
            throw new RuntimeException(String.format(ERROR_HANDLING_FAILED, exceptionClass));
        }

        return result;
    }

    /**
     * Copies the exception's code and detail into a new ErrorData; an override can shape the
     * payload differently.
     */
    protected ErrorData processApplicationException(ApplicationException ex) {

        return new ErrorData(ex.getErrorCode(), ex.getErrorDetail());
    }

}
