/*
 * Pairs one user id with one user role id as a plain bean with no equality override, and both
 * fields start out null.
 */
package com.avast.bc.common.model.db;

import com.google.protobuf.ByteString;

public class UsersRoles {
    private ByteString userId;
    private ByteString userRoleId;

    public UsersRoles() {
    }

    public ByteString getUserId() {
        return userId;
    }

    public void setUserId(ByteString userId) {
        this.userId = userId;
    }

    public ByteString getUserRoleId() {
        return userRoleId;
    }

    public void setUserRoleId(ByteString userRoleId) {
        this.userRoleId = userRoleId;
    }
}
