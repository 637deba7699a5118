/*
 * Scheduler exception for a job run that failed. It adds no state, and each constructor forwards
 * to the matching BcSchedulerException constructor. Callers can catch it apart from other
 * scheduler errors and keep the same error-code, detail and cause options.
 */
package com.avast.bc.common.exception.scheduler;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;

public class SchedulableJobExecutionException extends BcSchedulerException {

	public SchedulableJobExecutionException(BusinessConsoleErrorCodeCommon errorCode) {
		super(errorCode);
	}

	public SchedulableJobExecutionException(BusinessConsoleErrorCodeCommon errorCode, Object detail) {
		super(errorCode, detail);
	}

	public SchedulableJobExecutionException(String message, BusinessConsoleErrorCodeCommon errorCode) {
		super(message, errorCode);
	}

	public SchedulableJobExecutionException(String message, BusinessConsoleErrorCodeCommon errorCode, Throwable cause) {
		super(message, errorCode, cause);
	}

	public SchedulableJobExecutionException(BusinessConsoleErrorCodeCommon errorCode, Throwable cause) {
		super(errorCode, cause);
	}
}
