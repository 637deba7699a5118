/*
 * Keeps a permission's id, name and description as given to the constructor, and nothing in the
 * class changes them afterwards. PermissionMapper copies these three values into a Permission.
 */
package com.avast.bc.permission.model;

import com.google.protobuf.ByteString;

public class StoredPermission {

    private ByteString id;
    private String name;
    private String description;

    public StoredPermission(final ByteString id, final String name, final String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public ByteString getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
