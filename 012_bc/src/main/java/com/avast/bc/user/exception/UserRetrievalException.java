/*
 * Wraps failures to retrieve a user. The constructors that take a cause attach the
 * USER_RETRIEVAL_ERROR code.
 */
package com.avast.bc.user.exception;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

public class UserRetrievalException extends BusinessConsoleException {

    /**
     * This message-only form sets no error code.
     */
    public UserRetrievalException(final String s) {
        super(s);
    }

    public UserRetrievalException(final Throwable e) {
        super(BusinessConsoleErrorCodeCommon.USER_RETRIEVAL_ERROR, e);
    }

    public UserRetrievalException(final String message, final Throwable cause) {
        super(message, BusinessConsoleErrorCodeCommon.USER_RETRIEVAL_ERROR, cause);
    }

}
