// Small replacement written for this project: the component that logs exceptions.
package com.avast.business.exception;

/**
 * Logs an exception at the level its kind calls for.
 */
public interface ExceptionLogger {

    /**
     * Logs nothing.
     */
    ExceptionLogger NO_OP = exception -> {
    };

    void logException(Throwable exception);
}
