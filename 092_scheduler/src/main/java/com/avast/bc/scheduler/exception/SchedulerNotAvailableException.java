package com.avast.bc.scheduler.exception;

/**
 * Scheduler is unavailable.
 */
public class SchedulerNotAvailableException extends BcSchedulerException {

    private static final SchedulerErrorCode ERROR_CODE = SchedulerErrorCode.SCHEDULER_NOT_AVAILABLE;

    private static final String MESSAGE = "Could not connect to Scheduler. The server is not available.";

    /**
     * Creates new exception with given cause.
     *
     * @param paCause
     *            initial exception - {@link #getCause()}
     */
    public SchedulerNotAvailableException(Throwable paCause) {
        // Code and message are fixed; callers supply only the underlying connection failure as the
        // cause.
        super(ERROR_CODE, MESSAGE, paCause);
    }

}
