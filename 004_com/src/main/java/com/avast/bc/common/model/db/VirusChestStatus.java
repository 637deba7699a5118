/*
 * Five virus chest states: active, plus requested and failed states for delete and for restore.
 */
package com.avast.bc.common.model.db;

public enum VirusChestStatus {
    ACTIVE,
    DELETE_REQ,
    DELETE_FAILED,
    RESTORE_REQ,
    RESTORE_FAILED
}
