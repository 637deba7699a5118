package com.avast.bc.scheduler.exception;

import com.avast.business.exception.BusinessConsoleErrorCode;

/**
 * Error codes specific for Scheduler.
 */
public class SchedulerErrorCode extends BusinessConsoleErrorCode {

	/**
	 * Both scheduler codes share the generic internalServerError message key; only the numeric
	 * codes, 208 and 209, tell them apart.
	 */
	public static final SchedulerErrorCode SCHEDULER_NOT_AVAILABLE = new SchedulerErrorCode(208,
			"internalServerError");

	public static final SchedulerErrorCode SCHEDULER_CALL_FAILED = new SchedulerErrorCode(209,
			"internalServerError");

    /**
     * Creates an instance of Scheduler error code.
     * Error code is unique, message key is used to find message in resource that about this error.
     *
     * @note Should be used only to create constants as your own instance.
     * @see BusinessConsoleErrorCode#getKey()
     */
    private SchedulerErrorCode(int paCode, String paMessageKeySuffix) {
        // The constructor is private, so the constants above are the only instances. Any new code
        // must get a number not used elsewhere.
        super(paCode, paMessageKeySuffix);
    }
}
