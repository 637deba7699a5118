/*
 * Lists station lifecycle states, each flagged active or not; only UNAPPROVED, APPROVED and
 * SUSPENDED report isActive() as true.
 */
package com.avast.bc.common.model.db;

public enum StationStatus {
    UNKNOWN(false),
    MIGRATION_IMPORTED(false), // imported migrated station
    MIGRATION_PENDING(false), // station waiting for migration
    REGISTERED(false),
    UNAPPROVED(true),
    APPROVED(true),
    SUSPENDED(true),
    UNINSTALL_PENDING(false),
    FAREWELL(false);

    private final boolean active;

    StationStatus(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
