/*
 * Wraps a cause and reuses its message; a null cause throws NullPointerException while the
 * arguments are evaluated.
 */
package com.avast.bc.common.exception.auth;

import com.avast.bc.common.exception.BusinessConsoleException;

public class UnknownAccountException extends BusinessConsoleException {
	public UnknownAccountException(Throwable e) {
		super(e.getMessage(), e);
	}
}
