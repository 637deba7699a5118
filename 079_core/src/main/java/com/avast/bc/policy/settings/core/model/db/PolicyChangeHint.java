package com.avast.bc.policy.settings.core.model.db;

/**
 * Kind of edit carried by a change to one policy value.
 */
public enum PolicyChangeHint {
    CHANGE,                     // Replace value.
    DEFAULT,                    // Replace value with default value.
    APPEND,                     // Append new table row.
    REMOVE                      // Remove table row.
}
