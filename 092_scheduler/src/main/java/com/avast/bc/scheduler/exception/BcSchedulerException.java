package com.avast.bc.scheduler.exception;

import com.avast.business.exception.BusinessConsoleException;

/**
 * {@link RuntimeException} that occurred in a regular operation.
 * Cause is the original exception that caused the exception.
 */
public class BcSchedulerException extends BusinessConsoleException {

	/**
	 * Creates new exception with given params.
	 *
	 * @param paErrorCode error code
	 * @param paMessage   message
	 */
	public BcSchedulerException(SchedulerErrorCode paErrorCode, String paMessage) {
		// The error code must be a SchedulerErrorCode, so only the scheduler constants can be
		// passed here.
		super(paErrorCode, paMessage);
	}

	/**
	 * Creates new exception with given params.
	 *
	 * @param paErrorCode error code
	 * @param paMessage   message
	 * @param paCause     {@link #getCause()}
	 */
	public BcSchedulerException(SchedulerErrorCode paErrorCode, String paMessage, Throwable paCause) {
		// The cause is kept so the underlying failure stays visible through getCause().
		super(paErrorCode, paMessage, paCause);
	}
}
