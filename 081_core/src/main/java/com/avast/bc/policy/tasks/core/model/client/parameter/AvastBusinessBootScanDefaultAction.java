/*
 * Declares five constants; declaration order fixes ordinal() and the order of the values() array.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessBootScanDefaultAction {
    actAutoFix,
    actMoveToChest,
    actRepair,
    actDelete,
    actNone
}
