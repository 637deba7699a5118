/*
 * Exception for scheduler failures, identified by a common error code. Each constructor passes its
 * arguments unchanged to BusinessConsoleException, so message, detail and cause handling come from
 * that base class. The other scheduler exceptions extend this type.
 */
package com.avast.bc.common.exception.scheduler;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

public class BcSchedulerException extends BusinessConsoleException {

	public BcSchedulerException(BusinessConsoleErrorCodeCommon errorCode) {
		super(errorCode);
	}

	public BcSchedulerException(BusinessConsoleErrorCodeCommon errorCode, Object detail) {
		super(errorCode, detail);
	}

	public BcSchedulerException(String message, BusinessConsoleErrorCodeCommon errorCode) {
		super(message, errorCode);
	}

	public BcSchedulerException(String message, BusinessConsoleErrorCodeCommon errorCode, Throwable cause) {
		super(message, errorCode, cause);
	}

	public BcSchedulerException(BusinessConsoleErrorCodeCommon errorCode, Throwable cause) {
		super(errorCode, cause);
	}
}
