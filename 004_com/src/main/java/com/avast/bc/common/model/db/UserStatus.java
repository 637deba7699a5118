/*
 * Lists three user states, including one for a sent invite.
 */
package com.avast.bc.common.model.db;

public enum UserStatus {
    ACTIVE,
    SUSPENDED,
    INVITE_SENT
}
