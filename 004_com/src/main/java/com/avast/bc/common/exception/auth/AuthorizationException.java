/*
 * Builds authorization-failure exceptions whose messages name the user, always with the
 * AUTHORIZATION_FAILED code. Four of the five constructors also list the missing permissions. The
 * constructors that take a User resolve the login through getUserLogin, so a null user still
 * yields a readable message instead of failing.
 */
package com.avast.bc.common.exception.auth;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

import java.util.Arrays;

public class AuthorizationException extends BusinessConsoleException {
	private static final BusinessConsoleErrorCodeCommon ERROR_CODE = BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED;
	private static final String MESSAGE_MISSING_PERMISSIONS =
		"Operation requested by user [%s] cannot be authorized. User doesn't have required permission(s): [%s]";
	private static final String MESSAGE_CANNOT_RESOLVE_PERMISSIONS =
		"Operation requested by user [%s] cannot be authorized. ";
	private static final String USER_NOT_AUTHENTICATED_LABEL = "NOT-AUTHENTICATED";

	public AuthorizationException(String login, String[] requiredPermissions) {
		super(getMessageWithPermissions(login, requiredPermissions), ERROR_CODE);
	}

	public AuthorizationException(String login, String[] requiredPermissions, Throwable cause) {
		super(getMessageWithPermissions(login, requiredPermissions), ERROR_CODE, cause);
	}

	public AuthorizationException(User user, String[] requiredPermissions) {
		super(getMessageWithPermissions(getUserLogin(user), requiredPermissions), ERROR_CODE);
	}

	public AuthorizationException(User user, String[] requiredPermissions, Throwable cause) {
		super(getMessageWithPermissions(getUserLogin(user), requiredPermissions), ERROR_CODE, cause);
	}

	/**
	 * The template ends with "authorized. " including a trailing space, so additionalDetails is
	 * appended right after it; details of "Role missing" give "...cannot be authorized. Role
	 * missing".
	 */
	public AuthorizationException(User user, String additionalDetails) {
		super(String.format(MESSAGE_CANNOT_RESOLVE_PERMISSIONS, getUserLogin(user)) + additionalDetails, ERROR_CODE);
	}

	/**
	 * Arrays.toString renders {"read","write"} as "[read, write]", so the message shows "[[read,
	 * write]]"; a null array renders as "null".
	 */
	private static String getMessageWithPermissions(String login, String[] requiredPermissions) {
		return String.format(MESSAGE_MISSING_PERMISSIONS, login, Arrays.toString(requiredPermissions));
	}

	/**
	 * A null user means nobody is authenticated and is reported as NOT-AUTHENTICATED.
	 */
	private static String getUserLogin(User user) {
		if (user == null) {
			return USER_NOT_AUTHENTICATED_LABEL;
		}
		return user.getUsername();
	}
}
