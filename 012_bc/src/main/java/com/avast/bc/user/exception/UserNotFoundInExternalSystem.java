/*
 * Signals that a user lookup in the external system found nothing. No error code is set.
 */
package com.avast.bc.user.exception;

import com.avast.bc.common.exception.BusinessConsoleException;

public class UserNotFoundInExternalSystem extends BusinessConsoleException {

    public UserNotFoundInExternalSystem() {
        super("User not found in external system.");
    }
}
