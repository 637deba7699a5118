/*
 * Turns permission annotations into pairs of area name and operation name. Each factory returns a
 * list: one part for a single annotation or for an explicit type and operation, one part per entry
 * for the plural annotation, and an empty list when the annotation is null. Areas are reduced to
 * their simple class name, and an area left at its default is replaced by the caller's default
 * area.
 */
package com.avast.bc.web.auth.authz.model;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.auth.authz.annotation.RequiredPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Used to carry statically known authorization information,
 * such as the one encoded in permission annotations.
 */
public class PermissionStaticPart {

  /**
   * Name of the area for which the permission is needed.
   */
  private final String areaName;

  /**
   * Literal of the operation that is required.
   */
  private final String operationName;


  /**
   * Takes the operation name from the annotation itself; the caller must already have resolved the
   * area name.
   */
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

  public static List<PermissionStaticPart> createPermissionsStaticParts(Class<? extends Persistable> persistableType,
                                                                        AuthorizedOperation operation) {
    // Used when the area and operation are known without an annotation, so no default area is
    // applied. For example, a type named Order with an operation whose name is N gives the single
    // part (Order, N).
    PermissionStaticPart permissionStaticPart = new PermissionStaticPart(persistableType.getSimpleName(), operation.getName());
    return Collections.singletonList(permissionStaticPart);
  }

  public static List<PermissionStaticPart> createPermissionsStaticParts(RequiredPermission oneRequiredPermission,
                                                                        Class<? extends Persistable> defaultArea) {
    // No annotation means nothing is required from it, so an immutable empty list is returned.
    if (oneRequiredPermission == null) {
      return Collections.emptyList();
    }

    Class<? extends Persistable> objectType = getPermissionArea(oneRequiredPermission, defaultArea);
    PermissionStaticPart permissionStaticPart = new PermissionStaticPart(oneRequiredPermission, objectType.getSimpleName());
    return Collections.singletonList(permissionStaticPart);
  }

  public static List<PermissionStaticPart> createPermissionsStaticParts(RequiredPermissions requiredPermissions,
                                                                        Class<? extends Persistable> defaultArea) {
    if (requiredPermissions == null) {
      return Collections.emptyList();
    }

    RequiredPermission[] requiredPermissionsArray = requiredPermissions.value();
    // Sized to the annotation's entries; an empty value array gives an empty list that can still
    // be changed.
    List<PermissionStaticPart> permissionsStaticParts = new ArrayList<>(requiredPermissionsArray.length);

    for (RequiredPermission requiredPermission : requiredPermissionsArray) {
      Class<? extends Persistable> objectType = getPermissionArea(requiredPermission, defaultArea);
      String objectTypeSimpleName = objectType.getSimpleName();
      permissionsStaticParts.add(new PermissionStaticPart(requiredPermission, objectTypeSimpleName));
    }

    return permissionsStaticParts;
  }

  private static Class<? extends Persistable> getPermissionArea(RequiredPermission oneRequiredPermission,
                                                                Class<? extends Persistable> defaultArea) {
    Class<? extends Persistable> permissionArea;
    // Persistable.class is the annotation's default marker, so an unset area resolves to
    // defaultArea, which may itself be Persistable. For example, area Persistable with defaultArea
    // Order gives Order, while area Product stays Product.
    if (oneRequiredPermission.area().equals(Persistable.class)) {
      permissionArea = defaultArea;
    } else {
      permissionArea = oneRequiredPermission.area();
    }
    return permissionArea;
  }
}
