/*
 * Pairs the permission parts read from annotations with the identification of the object they
 * apply to; both values are held exactly as passed in.
 */
package com.avast.bc.web.auth.authz.model;

import com.avast.bc.common.model.internal.ObjectIdentification;

import java.util.List;

public class PermissionStaticInfo {

  /**
   * Statically known permission parts, taken from annotations.
   * Areas there are represented as simple class names.
   */
  private final List<PermissionStaticPart> permissionStaticParts;

  private final ObjectIdentification objectIdentification;

  public PermissionStaticInfo(List<PermissionStaticPart> permissionStaticParts,
                              ObjectIdentification objectIdentification) {
    // The list is stored and returned without copying, so a change made through it by either side
    // is seen by the other.
    this.permissionStaticParts = permissionStaticParts;
    this.objectIdentification = objectIdentification;
  }

  public List<PermissionStaticPart> getPermissionStaticParts() {
    return permissionStaticParts;
  }

  public ObjectIdentification getObjectIdentification() {
    return objectIdentification;
  }
}
