package com.avast.bc.web.endpoint.login;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

/**
 * This exception is thrown in cases when username or password of user is missing in given HTTP request.
 */
public class MissingLoginException extends BusinessConsoleException {

	public MissingLoginException() {
		super("Username or password is required.", BusinessConsoleErrorCodeCommon.INVALID_REQUEST);
	}
}
