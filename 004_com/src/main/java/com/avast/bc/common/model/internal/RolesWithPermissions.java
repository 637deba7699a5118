/*
 * Pairs a list of user roles with a list of permissions so both can be passed and returned
 * together. The lists are kept as given.
 */
package com.avast.bc.common.model.internal;

import com.avast.bc.common.model.db.Permission;
import com.avast.bc.user.model.UserRole;

import java.util.List;

public class RolesWithPermissions
{
	private final List<UserRole> userRoles;
	private final List<Permission> permissions;

	public RolesWithPermissions(List<UserRole> userRoles, List<Permission> permissions)
	{
		this.userRoles = userRoles;
		this.permissions = permissions;
	}

	public List<UserRole> getUserRoles()
	{
		return userRoles;
	}

	public List<Permission> getPermissions()
	{
		return permissions;
	}
}
