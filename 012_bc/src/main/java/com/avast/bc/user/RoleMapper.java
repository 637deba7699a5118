/*
 * Builds a new UserRole from a StoredRole's id, name and description, without copying the role's
 * permission list.
 */
package com.avast.bc.user;

import com.avast.bc.user.model.UserRole;
import com.avast.bc.permission.model.StoredRole;

public final class RoleMapper {

    public static UserRole map(final StoredRole storedRole) {

        final UserRole userRole = new UserRole();
        userRole.setId(storedRole.getId());
        userRole.setName(storedRole.getName());
        userRole.setDescription(storedRole.getDescription());

        return userRole;
    }
}
