/*
 * Status values: ACTIVE, plus a requested and a failed state for both deletion and restore.
 */
package com.avast.bc.product.antivirus.model;

public enum VirusChestStatus {
    ACTIVE,
    DELETE_REQ,
    DELETE_FAILED,
    RESTORE_REQ,
    RESTORE_FAILED;
}
