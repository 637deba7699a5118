// Small replacement written for this project: failure of the data storage, carrying an error code.
package com.avast.business.persistence.mybatis.dao.exception;

import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.ErrorCode;

/**
 * A failure of the data storage.
 */
public class DataStorageException extends BusinessConsoleException {

    public DataStorageException(ErrorCode errorCode) {
        super(errorCode);
    }

    public DataStorageException(ErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public DataStorageException(String message, ErrorCode errorCode) {
        super(message, errorCode);
    }

    public DataStorageException(String message, ErrorCode errorCode, Throwable cause) {
        super(message, errorCode, cause);
    }

    protected DataStorageException(String message, ErrorCode errorCode, Throwable cause, Object details) {
        super(message, errorCode, cause, details);
    }
}
