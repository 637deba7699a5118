/*
 * Thrown by CompositeUser.getRole when the user was built without a role.
 */
package com.avast.bc.user.exception;

import com.avast.bc.common.exception.BusinessConsoleException;

public class RoleNotLoaded extends BusinessConsoleException {

    public RoleNotLoaded() {

        super("Role not loaded. Use method that loads also roles.");
    }

}
