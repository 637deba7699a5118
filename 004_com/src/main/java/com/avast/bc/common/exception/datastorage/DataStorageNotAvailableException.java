/*
 * Wraps a failed connection to the data storage with a fixed message and the DS_NOT_AVAILABLE
 * code; its one constructor requires the underlying cause.
 */
package com.avast.bc.common.exception.datastorage;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;

public class DataStorageNotAvailableException extends DataStorageException {
	private static final BusinessConsoleErrorCodeCommon ERROR_CODE = BusinessConsoleErrorCodeCommon.DS_NOT_AVAILABLE;
	private static final String MESSAGE ="Could not connect to Data Storage. The server is not available.";

	public DataStorageNotAvailableException(Throwable cause){
		super(MESSAGE, ERROR_CODE, cause);
	}
}
