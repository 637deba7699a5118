package com.avast.bc.user.exception;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

/**
 * Class for exception that is thrown when user could not be stored successfully.
 */
public class UserStoreException extends BusinessConsoleException {

    /**
     * The caller must supply the error code; unlike UserRetrievalException, no default is set.
     */
    public UserStoreException(String message, BusinessConsoleErrorCodeCommon businessConsoleErrorCode) {
        super(message, businessConsoleErrorCode);
    }

    public UserStoreException(String message, BusinessConsoleErrorCodeCommon businessConsoleErrorCode, Throwable cause) {
        super(message, businessConsoleErrorCode, cause);
    }
}
