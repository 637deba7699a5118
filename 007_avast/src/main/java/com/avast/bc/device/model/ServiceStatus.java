package com.avast.bc.device.model;

import java.util.List;

import one.util.streamex.StreamEx;

/**
 * Each status has four flags, passed in the order billable, suspendable, ready, uninstallable.
 * Reordering the arguments silently swaps behaviour.
 */
public enum ServiceStatus {
    /**
     * The service installation is in progress.
     */
    INSTALLING(true, true, false, true),
    /**
     * The service is installed.
     */
    INSTALLED(true, true, true, true),
    /**
     * The service is active.
     */
    ACTIVATED(true, true, true, true),
    /**
     * The service uninstallation is in progress.
     */
    UNINSTALLING(false, false, false, false),
    /**
     * The service has been uninstalled.
     */
    UNINSTALLED(false, false, false, false),
    /**
     * The service is suspended.
     */
    SUSPENDED(true, false, true, true);

    private final boolean billable;
    private final boolean suspendable;
    private final boolean ready;
    private final boolean uninstallable;

    ServiceStatus(boolean billable, boolean suspendable, boolean ready, boolean uninstallable) {
        this.billable = billable;
        this.suspendable = suspendable;
        this.ready = ready;
        this.uninstallable = uninstallable;
    }

    /**
     * Checks whether the service is in a valid state for the suspension.
     *
     * @return whether the service can be suspended
     */
    public boolean isSuspendable() {
        return suspendable;
    }

    /**
     * Verifies the ready status of a service.
     *
     * @return whether the service account could be used by a logic consuming the service
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Checks whether the service has been already suspended.
     *
     * @return <b>true</b> if and only if the current status is {@link #SUSPENDED}
     */
    public boolean isSuspended() {
        // This tests identity, not a flag. SUSPENDED is billable, ready and uninstallable but not
        // suspendable, so it cannot be suspended again.
        return this == SUSPENDED;
    }

    /**
     * Verifies whether a particular status should be considered as billable.
     *
     * @return whether the matching service should be counted as billable status
     */
    public boolean isBillable() {
        return billable;
    }

    /**
     * Checks whether the service status allows the service uninstallation.
     *
     * @return whether the status allows uninstallation
     */
    public boolean isUninstallable() {
        return uninstallable;
    }

    /**
     * Creates the immutable list of billable statuses.
     *
     * @return the list of status for which the device shall be counted in the billing
     */
    public static List<ServiceStatus> getBillableStatuses() {
        // Follows declaration order: INSTALLING, INSTALLED, ACTIVATED, SUSPENDED. A new status
        // with billable set joins automatically. A new list is built on every call.
        return StreamEx.of(values())
                .filter(ServiceStatus::isBillable)
                .toImmutableList();
    }
}
