/*
 * Enumerates the three states an item can report: DEFAULT, CHANGED and UNSAVED.
 */
package com.avast.bc.policy.settings.core.model.web;

public enum PolicyItemState {
    DEFAULT,
    CHANGED,
    UNSAVED
}
