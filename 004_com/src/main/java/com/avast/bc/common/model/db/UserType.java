/*
 * Two user types: an admin user and a support user.
 */
package com.avast.bc.common.model.db;

public enum UserType {
    USER_ADMIN,
    USER_SUPPORT
}
