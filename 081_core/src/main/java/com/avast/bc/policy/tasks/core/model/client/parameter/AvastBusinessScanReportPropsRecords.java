/*
 * Declares seven constants with no fields or methods; declaration order fixes their ordinals.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessScanReportPropsRecords {
    recordStart,
    recordStop,
    recordInfected,
    recordHardErrors,
    recordSoftErrors,
    recordOk,
    recordSkipped
}
