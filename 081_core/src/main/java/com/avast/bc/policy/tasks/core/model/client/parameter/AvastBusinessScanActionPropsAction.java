/*
 * Declares five constants; actionNoAction comes first, so its ordinal is 0.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessScanActionPropsAction {
    actionNoAction,
    actionFix,
    actionChest,
    actionRepair,
    actionDelete
}
