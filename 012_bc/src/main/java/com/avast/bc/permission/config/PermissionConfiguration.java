/*
 * Defines fixed permissions and roles as static constants, with ids built from three constant
 * UUIDs. The account administrator and administrator roles both carry allPermissions, and the
 * read-only role carries readOnlyPermission. Permission ids and role ids draw on the same
 * constants: UUID_1 identifies both allPermissions and accountAdministratorRole, and UUID_2
 * identifies both readOnlyPermission and administratorRole.
 */
package com.avast.bc.permission.config;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.permission.model.StoredPermission;
import com.avast.bc.permission.model.StoredRole;
import com.google.common.collect.ImmutableList;
import com.google.protobuf.ByteString;

import java.util.UUID;

public final class PermissionConfiguration {
    public static final ByteString UUID_1 =
            UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000001"));
    public static final ByteString UUID_2 =
            UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000002"));
    public static final ByteString UUID_3 =
            UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000003"));

    /**
     * Static fields initialize in declaration order, so each permission is declared above the
     * roles that wrap it.
     */
    public static StoredPermission allPermissions = new StoredPermission(UUID_1, ":*:*:*", "User can do all.");
    public static final StoredRole accountAdministratorRole = new StoredRole(
            UUID_1,
            "Account Administrator",
            "Account Administrator user role.",
            ImmutableList.of(allPermissions));

    public static final StoredRole administratorRole = new StoredRole(
            UUID_2,
            "Administrator",
            "Administrator user role.",
            ImmutableList.of(allPermissions));

    /**
     * This follows the same pattern as allPermissions, except that the last segment is READ in
     * place of the wildcard.
     */
    public static final StoredPermission readOnlyPermission = new StoredPermission(UUID_2, ":*:*:READ", "User can only read.");
    public static StoredRole readOnlyUser = new StoredRole(
            UUID_3,
            "Read only",
            "Read only user.",
            ImmutableList.of(readOnlyPermission));

}
