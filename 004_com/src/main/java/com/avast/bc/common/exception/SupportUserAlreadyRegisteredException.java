/*
 * Reports a duplicate support-user registration with code 307, putting the given user string in
 * brackets at the end of the message.
 */
package com.avast.bc.common.exception;

/**
 * Thrown when support user to be registered already exists.
 *
 */
public class SupportUserAlreadyRegisteredException extends BusinessConsoleException {

    public SupportUserAlreadyRegisteredException(String user) {
        super(String.format("Support user is already registered. [%s]", user), BusinessConsoleErrorCodeCommon.SUPPORT_USER_ALREADY_REGISTERED);
    }

    /**
     * Private; only copyWithoutCause calls it, to build a copy from an existing instance.
     */
    private SupportUserAlreadyRegisteredException(SupportUserAlreadyRegisteredException other) {
        super(other);
    }

    /**
     * Overridden so that the copy keeps this subclass type.
     */
    @Override
    public ApplicationException copyWithoutCause() {
        return new SupportUserAlreadyRegisteredException(this);
    }
}
