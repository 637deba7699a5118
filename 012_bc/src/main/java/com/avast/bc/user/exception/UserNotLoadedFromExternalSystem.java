/*
 * Signals that user data from the external system was never loaded for this user.
 */
package com.avast.bc.user.exception;

import com.avast.bc.common.exception.BusinessConsoleException;

public class UserNotLoadedFromExternalSystem extends BusinessConsoleException {
    public UserNotLoadedFromExternalSystem() {
        super("User not loaded from external system.");
    }
}
