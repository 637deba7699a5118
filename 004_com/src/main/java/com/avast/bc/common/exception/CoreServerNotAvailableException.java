/*
 * Signals a failed connection to the Core server with a fixed message and error code 210, wrapping
 * the cause; as a BcSchedulerException subclass, handlers catching that type also catch it.
 */
package com.avast.bc.common.exception;

import com.avast.bc.common.exception.scheduler.BcSchedulerException;

/**
 * Thrown when communicator cannot connect to Core server.
 *
 */
public class CoreServerNotAvailableException extends BcSchedulerException {

    private static final BusinessConsoleErrorCodeCommon ERROR_CODE = BusinessConsoleErrorCodeCommon.CORE_SERVER_NOT_AVAILABLE;
    private static final String MESSAGE = "Could not connect to Core Server. The server is not available.";

    public CoreServerNotAvailableException(Throwable cause) {
        super(MESSAGE, ERROR_CODE, cause);
    }
}
