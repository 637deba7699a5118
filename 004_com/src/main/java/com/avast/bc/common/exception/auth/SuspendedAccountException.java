/*
 * Signals a suspended account, pairing the caller's message with the USER_ACCOUNT_SUSPENDED error
 * code.
 */
package com.avast.bc.common.exception.auth;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

public class SuspendedAccountException extends BusinessConsoleException {
	public SuspendedAccountException(String message) {
		super(message, BusinessConsoleErrorCodeCommon.USER_ACCOUNT_SUSPENDED);
	}
}
