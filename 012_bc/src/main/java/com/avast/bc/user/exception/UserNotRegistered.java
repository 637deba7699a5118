/*
 * Signals that the user has no registration in the business console.
 */
package com.avast.bc.user.exception;

import com.avast.bc.common.exception.BusinessConsoleException;

public class UserNotRegistered extends BusinessConsoleException {

    public UserNotRegistered() {
        super("User not registered in business console.");
    }

}
