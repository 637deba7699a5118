package com.avast.bc.common.exception.scheduler;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;

/**
 * Represents an error when BC is not able to connect to scheduler.
 * This indicates that scheduler is not available right now.
 */
public class SchedulerNotAvailableException extends BcSchedulerException {

	private static final BusinessConsoleErrorCodeCommon ERROR_CODE = BusinessConsoleErrorCodeCommon.SCHEDULER_NOT_AVAILABLE;
	private static final String MESSAGE = "Could not connect to Scheduler. The server is not available.";
	
	/**
	 * The error code and message are always fixed; only the cause varies per instance.
	 */
	public SchedulerNotAvailableException(Throwable cause) {
		super(MESSAGE, ERROR_CODE, cause);
	}
}
