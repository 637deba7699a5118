/*
 * Report-level task categories that TaskTypesBuilder maps raw task commands onto.
 */
package com.avast.bc.report.task.model;

public enum TaskType {

    SCAN,
    SEND_MESSAGE,
    UPDATE_PROGRAM,
    UPDATE_VPS,
    SHUTDOWN,
    REBOOT,
    RESTORE_CHEST;

}
