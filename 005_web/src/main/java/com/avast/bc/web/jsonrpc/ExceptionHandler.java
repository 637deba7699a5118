/*
 * Contract for turning an exception thrown by a service operation into error data for the
 * response.
 */
package com.avast.bc.web.jsonrpc;

public interface ExceptionHandler {

    boolean isSupported(Class<? extends Throwable> exceptionClass);

    Class<?> getErrorPayloadClass(Class<? extends Throwable> exceptionClass);

    ErrorData handle(Throwable exception);
}
