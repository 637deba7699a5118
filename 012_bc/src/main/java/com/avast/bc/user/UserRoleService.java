package com.avast.bc.user;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.api.user.Role;
import com.avast.bc.common.model.internal.RolesWithPermissions;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Service that allows for retrieval of user roles and permissions (without any explicit user-based filtering).
 */
@Intercept
@Transactional
public interface UserRoleService {
    /**
     * Returns all existing roles for all users.
     * @return List of all Roles.
     */
    List<Role> getAll();

    /**
     * Returns roles for the given user.
     * @param userId UserId of the user for which the roles should be returned.
     * @return Roles and their appropriate permissions for the given user.
     */
    RolesWithPermissions getRolesWithPermissionsByUser(ByteString userId);
}
