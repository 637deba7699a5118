/*
 * Reports a duplicate user registration with code 303. For user "x", the message is "User is
 * already registered. [x]".
 */
package com.avast.bc.common.exception;

/**
 * Thrown when user to be registered already exists.
 *
 */
public class UserAlreadyRegisteredException extends BusinessConsoleException {

    public UserAlreadyRegisteredException(String user) {
        super(String.format("User is already registered. [%s]", user), BusinessConsoleErrorCodeCommon.USER_ALREADY_REGISTERED);
    }

    /**
     * Private; reached only through copyWithoutCause.
     */
    private UserAlreadyRegisteredException(UserAlreadyRegisteredException other) {
        super(other);
    }

    /**
     * Builds the copy through the private constructor, so it stays a
     * UserAlreadyRegisteredException.
     */
    @Override
    public ApplicationException copyWithoutCause() {
        return new UserAlreadyRegisteredException(this);
    }
}
