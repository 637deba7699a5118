/*
 * Exception raised when a request can't be authorized, always tagged with the AUTHORIZATION_FAILED
 * code. The message names the user's login and then either the missing permissions or free-form
 * details. Constructors taking a User resolve the login through getUserLogin, so a null user
 * appears as NOT-AUTHENTICATED.
 */
package com.avast.bc.web.auth.authz.exception;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.user.model.User;

import java.util.Arrays;

/**
 * Exception used when user send a request for which it is not authorized.
 *
 */
public class AuthorizationException extends BusinessConsoleException {

    private static final BusinessConsoleErrorCodeCommon ERROR_CODE = BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED;
    /**
     * Two placeholders, login then permissions. For login "x" and permissions {"Product.Update.1"}
     * the result ends in "[[Product.Update.1]]", because Arrays.toString adds its own brackets
     * inside the template's.
     */
    private static final String MESSAGE_MISSING_PERMISSIONS =
        "Operation requested by user [%s] cannot be authorized. User doesn't have required permission(s): [%s]";
    /**
     * The trailing space is needed because the details are appended straight after this text.
     */
    private static final String MESSAGE_CANNOT_RESOLVE_PERMISSIONS = "Operation requested by user [%s] cannot be authorized. ";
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

    public AuthorizationException(User user, String additionalDetails) {
        super((String.format(MESSAGE_CANNOT_RESOLVE_PERMISSIONS, getUserLogin(user)) + additionalDetails), ERROR_CODE);
    }

    private static String getMessageWithPermissions(String login, String[] requiredPermissions) {
        // Arrays.toString gives "null" for a null array, so a null permission list still yields a
        // message.
        return String.format(MESSAGE_MISSING_PERMISSIONS, login, Arrays.toString(requiredPermissions));
    }

    private static String getUserLogin(User user) {
        // A null user gets the label instead of a NullPointerException from getUsername.
        if (user == null) {
            return USER_NOT_AUTHENTICATED_LABEL;
        }

        return user.getUsername();
    }
}
