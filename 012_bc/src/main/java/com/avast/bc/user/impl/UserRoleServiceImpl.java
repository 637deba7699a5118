/*
 * Lists roles and resolves the roles and permissions that one user holds. getAll turns each stored
 * role into a Role with its id, name and description. getRolesWithPermissionsByUser loads the user
 * from UserDao and fetches the user's role ids from RolePermissionStore. It maps each role, and it
 * renames each of the role's permissions with the user's company group id. It then returns both
 * lists together.
 */
package com.avast.bc.user.impl;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.user.Role;
import com.avast.bc.common.model.db.ByteStringWrapper;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.db.Permission;
import com.avast.bc.user.model.UserRole;
import com.avast.bc.common.model.internal.RolesWithPermissions;
import com.avast.bc.permission.PermissionMapper;
import com.avast.bc.permission.PermissionUtil;
import com.avast.bc.permission.RolePermissionStore;
import com.avast.bc.permission.model.StoredPermission;
import com.avast.bc.permission.model.StoredRole;
import com.avast.bc.user.RoleMapper;
import com.avast.bc.user.UserRoleService;
import com.avast.bc.user.exception.UserMissingInDB;
import com.avast.bc.user.impl.dao.UserDao;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
public class UserRoleServiceImpl implements UserRoleService {

    private UserDao userDao;

    private RolePermissionStore rolePermissionStore;

    /**
     * Dependencies come in through the constructor, and both are stored as given.
     */
    @Inject
    public UserRoleServiceImpl(UserDao userDao,
                               RolePermissionStore rolePermissionStore) {
        this.userDao = userDao;
        this.rolePermissionStore = rolePermissionStore;
    }

    @Override
    public List<Role> getAll() {
        // The stored roles are copied into a linked list, and output order follows the store's
        // order.
        List<StoredRole> storedRoles = Lists.newLinkedList(rolePermissionStore.getAll());
        List<Role> roles = Lists.newLinkedList();
        for (StoredRole storedRole : storedRoles) {
            roles.add(new Role(storedRole.getId(), storedRole.getName(), storedRole.getDescription()));

        }
        return roles;
    }

    /**
     * An unknown user id raises UserMissingInDB instead of returning empty lists.
     */
    @Override
    public RolesWithPermissions getRolesWithPermissionsByUser(ByteString userId) {
        DbUser user = userDao.get(userId);

        if (user == null) {
            throw new UserMissingInDB(userId);
        }
        ByteString companyGroupId = user.getCompanyGroupId();
        // Only roles whose ids are stored on the user are fetched. No role ids means empty role
        // and permission lists.
        List<ByteStringWrapper> rolesIds = user.getRoleIds();
        List<StoredRole> storedRoles = rolePermissionStore.getRoles(rolesIds);
        List<UserRole> rolesForUser = Lists.newLinkedList();
        List<Permission> permissionsForUser = Lists.newLinkedList();

        for (StoredRole storedRole : storedRoles) {
            UserRole userRole = RoleMapper.map(storedRole);

            // Permissions from every role go into one flat list. A permission that two roles share
            // therefore appears twice.
            for (StoredPermission storedPermission : storedRole.getStoredPermissions()) {
                Permission permission = PermissionMapper.map(storedPermission);
                // Each permission is renamed with the user's company group, so the same permission
                // differs between groups.
                Permission customizedPermission = PermissionUtil.nameWithCompanyGroup(permission, companyGroupId);
                permissionsForUser.add(customizedPermission);
            }
            rolesForUser.add(userRole);
        }

        // Roles appear in the store's return order, and permissions are grouped by the role they
        // came from.
        return new RolesWithPermissions(rolesForUser, permissionsForUser);
    }
}
