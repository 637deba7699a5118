/*
 * Fixed set of six device status values, declared in this order.
 */
package com.avast.bc.device.model;

public enum DeviceStatus {
    INSTALLING,
    ACTIVE,
    UNINSTALL_PENDING,
    UNINSTALLED,
    MIGRATION_IMPORTED,
    MIGRATION_PENDING;
}
