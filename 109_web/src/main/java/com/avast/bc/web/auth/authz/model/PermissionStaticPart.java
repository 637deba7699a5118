/*
 * Builds (area, operation) name pairs from permission annotations. The area is a class's simple
 * name and the operation comes from AuthorizedOperation.getName. One factory takes a
 * PermissionArea class with an operation, and the others take a single RequiredPermission or a
 * RequiredPermissions array. The annotation factories substitute defaultArea when area is left at
 * the Persistable marker, and a null annotation yields an empty list.
 */
package com.avast.bc.web.auth.authz.model;

import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.auth.authz.annotation.RequiredPermissions;
import com.avast.business.persistence.mybatis.dao.Persistable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents part of permission's name which is constant (meaning that it is not affected by objectIds
 * from {@link RequiredPermission} annotations ).
 *
 * <p>First part of permission's name usually contains information about area and operation e.g.
 * "Product.Update.12345", so {@code PermissionStaticPart} contains only "Product.Update" part of permission's
 * name.
 */
public class PermissionStaticPart {

    /**
     * A simple name, not a qualified one, so same-named Persistable classes in different packages
     * map to the same area.
     */
    private final String areaName;
    private final String operationName;

    private PermissionStaticPart(RequiredPermission requiredPermission, String areaName) {
        this.areaName = areaName;
        this.operationName = requiredPermission.operation().getName();
    }

    private PermissionStaticPart(String areaName, String operationName) {
        this.areaName = areaName;
        this.operationName = operationName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getOperationName() {
        return operationName;
    }

    /**
     * Used in combination with {@link com.avast.bc.web.auth.authz.annotation.PermissionArea} annotation.
     */
    public static List<PermissionStaticPart> createPermissionsStaticParts(Class<? extends Persistable> persistableType,
            AuthorizedOperation operation) {

        // The result is an immutable single-element list; a null type or operation throws.
        final PermissionStaticPart permissionStaticPart = new PermissionStaticPart(persistableType.getSimpleName(), operation.getName());
        return Collections.singletonList(permissionStaticPart);
    }

    public static List<PermissionStaticPart> createPermissionsStaticParts(RequiredPermission oneRequiredPermission, Class<? extends Persistable> defaultArea) {
        // A null annotation yields an immutable empty list, so callers can concatenate results
        // without null checks.
        if (oneRequiredPermission == null) {
            return Collections.emptyList();
        }

        final Class<? extends Persistable> objectType = getPermissionArea(oneRequiredPermission, defaultArea);
        final PermissionStaticPart permissionStaticPart = new PermissionStaticPart(oneRequiredPermission, objectType.getSimpleName());
        return Collections.singletonList(permissionStaticPart);
    }

    public static List<PermissionStaticPart> createPermissionsStaticParts(RequiredPermissions requiredPermissions,
            Class<? extends Persistable> defaultArea) {
        if (requiredPermissions == null) {
            return Collections.emptyList();
        }

        // Keeps the annotation order and makes one part per entry. Unlike the other factories,
        // this returns a mutable list, and an empty array gives an empty one.
        final RequiredPermission[] requiredPermissionsArray = requiredPermissions.value();
        final List<PermissionStaticPart> permissionsStaticParts = new ArrayList<>(requiredPermissionsArray.length);

        for (RequiredPermission requiredPermission : requiredPermissionsArray) {
            final Class<? extends Persistable> objectType = getPermissionArea(requiredPermission, defaultArea);
            final String objectTypeSimpleName = objectType.getSimpleName();
            permissionsStaticParts.add(new PermissionStaticPart(requiredPermission, objectTypeSimpleName));
        }

        return permissionsStaticParts;
    }

    private static Class<? extends Persistable> getPermissionArea(RequiredPermission oneRequiredPermission, Class<? extends Persistable> defaultArea) {
        final Class<? extends Persistable> permissionArea;
        // Persistable.class is the annotation's default marker, so setting area =
        // Persistable.class explicitly counts as unset. For example, with area unset and
        // defaultArea Product the name is "Product"; with an explicit area that class wins.
        // defaultArea must be non-null whenever area is unset, or getSimpleName throws.
        if (oneRequiredPermission.area().equals(Persistable.class)) {
            // if area is not defined, default one will be used
            permissionArea = defaultArea;
        } else {
            // if defined, preserve original value
            permissionArea = oneRequiredPermission.area();
        }
        return permissionArea;
    }
}
