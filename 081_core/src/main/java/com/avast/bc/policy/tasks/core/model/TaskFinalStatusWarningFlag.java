/*
 * Lists the warning flags that can go with a final task status.
 */
package com.avast.bc.policy.tasks.core.model;

public enum TaskFinalStatusWarningFlag {
    NONE,
    AVAST_BUSINESS_SCAN_INFECTIONS_FOUND
}
