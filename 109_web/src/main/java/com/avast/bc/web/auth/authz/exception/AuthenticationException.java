/*
 * Business console exception for a user who is no longer authenticated. Every constructor passes
 * the same AUTHENTICATION_FAILED code and differs only in message and cause.
 */
package com.avast.bc.web.auth.authz.exception;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;

/**
 * Exception used when user is no longer authenticated.
 *
 */
public class AuthenticationException extends BusinessConsoleException {

    private static final BusinessConsoleErrorCodeCommon ERROR_CODE = BusinessConsoleErrorCodeCommon.AUTHENTICATION_FAILED;
    private final static String MESSAGE_SESSION_EXPIRED = "Session expired and user is no longer authenticated.";

    /**
     * Standard constructor.
     */
    public AuthenticationException(Throwable cause) {
        // No message of its own is supplied here, only the cause.
        super(ERROR_CODE, cause);
    }

    public AuthenticationException(String msg) {
        super(msg, ERROR_CODE);
    }

    public AuthenticationException(String msg, Throwable cause) {
        super(msg, ERROR_CODE, cause);
    }

    /**
     * The no-argument form uses the fixed session-expired text, so callers reporting an expired
     * session supply nothing.
     */
    public AuthenticationException() {
        super(MESSAGE_SESSION_EXPIRED, ERROR_CODE);
    }

}
