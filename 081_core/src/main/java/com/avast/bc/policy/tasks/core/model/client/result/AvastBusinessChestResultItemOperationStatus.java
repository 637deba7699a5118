/*
 * Outcome codes for a single chest item's delete or restore operation.
 */
package com.avast.bc.policy.tasks.core.model.client.result;

public enum AvastBusinessChestResultItemOperationStatus {
    operNone,
    operDeleteFailed,
    operDeleteProceed,
    operRestoreFailed,
    operRestoreProceed
}
