/*
 * Declares four constants; ordinal() follows declaration order, from 0 for sensNone to 3 for
 * sensHigh.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessBootScanSensitivity {
    sensNone,
    sensLow,
    sensMedium,
    sensHigh
}
