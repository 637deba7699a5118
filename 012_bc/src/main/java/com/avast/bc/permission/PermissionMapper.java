/*
 * Converts a StoredPermission into a new Permission by copying its id, name and description, so
 * each call returns a separate object.
 */
package com.avast.bc.permission;

import com.avast.bc.common.model.db.Permission;
import com.avast.bc.permission.model.StoredPermission;

public final class PermissionMapper {

    /**
     * A null argument throws NullPointerException at the first getter call.
     */
    public static Permission map(final StoredPermission storedPermission) {

        final Permission permission = new Permission();
        permission.setId(storedPermission.getId());
        permission.setName(storedPermission.getName());
        permission.setDescription(storedPermission.getDescription());

        return permission;
    }
}
