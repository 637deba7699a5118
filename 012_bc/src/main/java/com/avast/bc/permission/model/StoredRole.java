/*
 * Keeps a role's id, name, description and permission list as passed to the constructor, and
 * exposes them through getters only. RoleMapper copies the first three into a UserRole, while the
 * permission list stays here.
 */
package com.avast.bc.permission.model;

import com.google.common.collect.ImmutableList;
import com.google.protobuf.ByteString;

public class StoredRole {

    private ByteString id;
    private String name;
    private String description;
    /**
     * Because this is an ImmutableList, callers of getStoredPermissions cannot add or remove
     * entries.
     */
    private ImmutableList<StoredPermission> storedPermissions;

    public StoredRole(final ByteString id, final String name, final String description,
            final ImmutableList<StoredPermission> storedPermissions) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.storedPermissions = storedPermissions;
    }

    public ByteString getId() {
        return id;
    }

    public ImmutableList<StoredPermission> getStoredPermissions() {
        return storedPermissions;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
