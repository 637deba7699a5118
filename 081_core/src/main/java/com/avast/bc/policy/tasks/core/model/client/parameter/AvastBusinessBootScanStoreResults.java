/*
 * Declares six constants with no fields or methods; declaration order fixes their ordinals.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessBootScanStoreResults {

    storesOk,
    storesInfected,
    storesHrdErrs,
    storesSftErrs,
    storesSkipped,
    storesExcluded
}
