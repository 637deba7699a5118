package com.avast.bc.common.model.db;

/**
 * Represents current work station lifecycle status.
 */
public enum StationStatus {
    /**
     * The active flag is true only for UNAPPROVED, APPROVED and SUSPENDED.
     */
    UNKNOWN(false),
    /**
     * Station exists only in migration service (which is enabled for given deployment). No station created in other services yet.
     */
    MIGRATION_IMPORTED(false),

    /**
     * The states is set when station is created in any service.
     */
    MIGRATION_PENDING(false),

    /**
     * New station registered, all required services were initialized.
     */
    REGISTERED(false),

    /**
     * New station created based on first contact with STATION_API:RegisterStation (or with CLOUD_PROVISIONING_API).
     */
    UNAPPROVED(true),

    /**
     * The state is enabled only in case corresponding account stations are enabled (at least setting enable_stations=true)
     */
    APPROVED(true),
    SUSPENDED(true),

    /**
     * Station was disabled and uninstalled from agent (in case not found in registry), but database deletion job not yet passed.
     */
    UNINSTALL_PENDING(false),

    /**
     * Matched by isGone.
     */
    FAREWELL(false),

    /**
     * When bulk policies apply is sent, for affected clients set silent mode (in other parts of the application treated as suspended)
     */
    MOVING(false),

    /**
     * When bulk policies apply is sent, such clients go to this state after registering silent mode
     */
    MOVED(false);

    private final boolean active;

    StationStatus(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * UNAPPROVED is active but not ready for sync; only APPROVED and SUSPENDED qualify.
     */
    public boolean isReadyForSync() {
        return this.equals(APPROVED) || this.equals(SUSPENDED);
    }

    /**
     * The static helpers return false for null instead of throwing.
     */
    public static boolean isReadyForSync(StationStatus status) {
        return status != null && status.isReadyForSync();
    }

    public static boolean isApproved(StationStatus status) {
        return status != null && status.equals(APPROVED);
    }

    public static boolean isUninstallPending(StationStatus status) {
        return status != null && status.equals(UNINSTALL_PENDING);
    }

    public static boolean isGone(StationStatus status) {
        return status != null && status.equals(FAREWELL);
    }
}
