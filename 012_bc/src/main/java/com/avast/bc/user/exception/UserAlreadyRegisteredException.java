/*
 * Business exception for a duplicate registration, tagged with the common USER_ALREADY_REGISTERED
 * error code.
 */
package com.avast.bc.user.exception;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;

public class UserAlreadyRegisteredException extends BusinessConsoleException {

    public UserAlreadyRegisteredException(String user) {
        // String.format puts the user in brackets, so "bob" gives "User is already registered.
        // [bob]", and null gives "[null]".
        super(BusinessConsoleErrorCodeCommon.USER_ALREADY_REGISTERED, String.format("User is already registered. [%s]", user));
    }
}
