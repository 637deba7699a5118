/*
 * Declares three constants; ordinal() runs from 0 to 2, from prioLow to prioHigh.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessScanPerformancePropsPriority {
    prioLow,
    prioNormal,
    prioHigh
}
