/*
 * Kinds of groups: built-in default groups versus groups defined by users.
 */
package com.avast.bc.group.model;

public enum GroupType
{

    DEFAULT,

    USER_DEFINED

}
