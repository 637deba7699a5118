/*
 * Declares six action kinds as plain enum constants, with no fields or behaviour.
 */
package com.avast.bc.product.antivirus.model;

public enum ActionType {
    CHEST,
    DELETE,
    REPAIR,
    AUTOFIX,
    NONE,
    BLOCKED
}
