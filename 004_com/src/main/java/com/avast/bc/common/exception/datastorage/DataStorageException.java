/*
 * Base exception for storage failures: every constructor passes its arguments straight to
 * BusinessConsoleException, so subclasses pick the error code, message, cause or detail. Unlike
 * the subclasses, it can take a detail as a plain Object at construction through the (errorCode,
 * detail) constructor.
 */
package com.avast.bc.common.exception.datastorage;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

public class DataStorageException extends BusinessConsoleException {

	public DataStorageException(BusinessConsoleErrorCodeCommon errorCode) {
		super(errorCode);
	}

	public DataStorageException(BusinessConsoleErrorCodeCommon errorCode, Object detail) {
		super(errorCode, detail);
	}

	public DataStorageException(String message, BusinessConsoleErrorCodeCommon errorCode) {
		super(message, errorCode);
	}

	public DataStorageException(String message, BusinessConsoleErrorCodeCommon errorCode, Throwable cause) {
		super(message, errorCode, cause);
	}

	public DataStorageException(BusinessConsoleErrorCodeCommon errorCode, Throwable cause) {
		super(errorCode, cause);
	}
}
