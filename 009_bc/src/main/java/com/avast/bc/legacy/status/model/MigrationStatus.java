/*
 * Lists the migration states stored in a CompanyMigration record.
 */
package com.avast.bc.legacy.status.model;

public enum MigrationStatus {
    NOT_MIGRATING_COMPANY,
    SIGNED_UP,
    READY
}
