/*
 * Holds the role catalogue in memory, keyed by raw ByteString id. After construction, addDefaults
 * registers the account administrator role from PermissionConfiguration and marks its id as the
 * default. getRole builds on getRoles and turns an empty result into an exception.
 */
package com.avast.bc.permission;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.db.ByteStringWrapper;
import com.avast.bc.permission.config.PermissionConfiguration;
import com.avast.bc.permission.model.StoredRole;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class RolePermissionStore {

    private static final Logger LOGGER = LoggerFactory.getLogger(RolePermissionStore.class);

    /**
     * Ids handed out by getDefaultRolesIds; addDefaults fills this list.
     */
    private List<ByteString> defaultRolesId = new ArrayList<>();

    /**
     * Maps a role id to its role; it stays empty until addDefaults runs, so lookups made earlier
     * find nothing.
     */
    private Map<ByteString, StoredRole> roleMap = new HashMap<>();

    public RolePermissionStore() {
    }

    @PostConstruct
    public void addDefaults() {
        defaultRolesId.add(PermissionConfiguration.accountAdministratorRole.getId());

        roleMap.put(PermissionConfiguration.accountAdministratorRole.getId(),
                PermissionConfiguration.accountAdministratorRole);
    }

    /**
     * All known roles.
     *
     */
    public Collection<StoredRole> getAll() {
        // This is a live view of the map's values, in no fixed order, so later changes to the map
        // show through it.
        return roleMap.values();
    }

    /**
     * Default roles for all users.
     *
     */
    public ImmutableList<ByteString> getDefaultRolesIds() {
        // Returns a copy, so callers cannot alter the stored default list.
        return ImmutableList.copyOf(defaultRolesId);
    }

    public StoredRole getRole(final ByteStringWrapper roleId) {
        // getRoles logs and drops an unknown id, leaving an empty list, and this method turns that
        // empty list into an IllegalArgumentException.
        final List<StoredRole> roles = this.getRoles(Lists.newArrayList(roleId));
        if (roles.size() == 0) {
            throw new IllegalArgumentException("No role found.");
        }
        return roles.get(0);
    }

    public List<StoredRole> getRoles(final List<ByteStringWrapper> roleIds) {

        final List<StoredRole> storedRoles = Lists.newLinkedList();

        for (final ByteStringWrapper roleId : roleIds) {
            // The lookup uses the unwrapped ByteString, because the map is keyed by raw ids and
            // not by wrappers.
            final StoredRole storedRole = roleMap.get(roleId.getValue());

            // Unknown ids are skipped, so the result can be shorter than the input. Known ids keep
            // their input order, and a repeated id appears once per occurrence.
            if (storedRole == null) {
                LOGGER.warn(String.format("Unknown role id. [%s]",
                        UUIDByteStringMapper.byteStringToUUID(roleId.getValue()).toString()));
                continue;
            }

            storedRoles.add(storedRole);
        }

        return storedRoles;
    }
}
