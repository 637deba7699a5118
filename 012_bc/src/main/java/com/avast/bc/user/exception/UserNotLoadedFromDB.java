/*
 * Signals that user data needed from the database was never loaded for this user.
 */
package com.avast.bc.user.exception;

import com.avast.bc.common.exception.BusinessConsoleException;

public class UserNotLoadedFromDB extends BusinessConsoleException {
    public UserNotLoadedFromDB() {
        super("User not loaded from DB. Use method that loads also attributes from DB.");
    }
}
