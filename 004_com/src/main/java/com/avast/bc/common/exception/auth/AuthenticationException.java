/*
 * Exception for failed authentication, always tagged with the AUTHENTICATION_FAILED code; callers
 * choose whether to wrap a cause, give their own message, or both.
 */
package com.avast.bc.common.exception.auth;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

public class AuthenticationException extends BusinessConsoleException {
	private static final BusinessConsoleErrorCodeCommon ERROR_CODE = BusinessConsoleErrorCodeCommon.AUTHENTICATION_FAILED;
	private static final String MESSAGE_SESSION_EXPIRED = "Session expired and user is no longer authenticated.";

	public AuthenticationException(Throwable cause) {
		super(ERROR_CODE, cause);
	}

	public AuthenticationException(String msg) {
		super(msg, ERROR_CODE);
	}

	public AuthenticationException(String msg, Throwable cause) {
		super(msg, ERROR_CODE, cause);
	}

	/**
	 * With no arguments the message assumes the failure is an expired session, so use another
	 * constructor for any other kind of authentication failure.
	 */
	public AuthenticationException() {
		super(MESSAGE_SESSION_EXPIRED, ERROR_CODE);
	}
}
