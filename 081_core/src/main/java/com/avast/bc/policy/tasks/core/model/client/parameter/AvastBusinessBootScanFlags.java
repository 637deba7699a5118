/*
 * Declares a single constant, so values() always holds exactly one element.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessBootScanFlags {

    flgScanSorted
}
