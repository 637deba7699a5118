/*
 * Derives a Permission whose name is prefixed with a company group id written in lowercase hex;
 * only the new object's name is set.
 */
package com.avast.bc.permission;

import com.avast.bc.common.model.db.Permission;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Hex;

public class PermissionUtil {

    public static Permission nameWithCompanyGroup(final Permission permission, final ByteString companyGroupId) {
        final Permission newPermission = new Permission(permission);
        // No separator is added: group bytes 0x0A 0xFF with the name ":*:*:*" give "0aff:*:*:*".
        newPermission.setName(Hex.encodeHexString(companyGroupId.toByteArray()) + permission.getName());
        return newPermission;
    }

}
