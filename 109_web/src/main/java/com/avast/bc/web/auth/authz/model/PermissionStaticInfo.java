/*
 * Pairs the constant parts of the required permissions with an ObjectIdentification. Both are
 * stored and returned as given, without copying.
 */
package com.avast.bc.web.auth.authz.model;

import com.avast.bc.web.association.ObjectIdentification;

import java.util.List;

/**
 * Represents information which are needed for checking if a user has the required permission(s).
 */
public class PermissionStaticInfo {

    private final List<PermissionStaticPart> permissionStaticParts;
    private final ObjectIdentification objectIdentification;

    public PermissionStaticInfo(List<PermissionStaticPart> permissionStaticParts, ObjectIdentification objectIdentification) {
        this.permissionStaticParts = permissionStaticParts;
        this.objectIdentification = objectIdentification;
    }

    /**
     * Returns the same list that was passed in, so changes made through either reference are
     * visible through the other.
     */
    public List<PermissionStaticPart> getPermissionStaticParts() {
        return permissionStaticParts;
    }

    public ObjectIdentification getObjectIdentification() {
        return objectIdentification;
    }
}
