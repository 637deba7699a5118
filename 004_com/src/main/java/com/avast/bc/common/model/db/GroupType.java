/*
 * Marks a group as either the default one or user-defined.
 */
package com.avast.bc.common.model.db;

public enum GroupType {
    DEFAULT,
    USER_DEFINED
}
