/*
 * Four sensitivity levels, declared in the order off, low, normal, high, which fixes their ordinal
 * values.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessScanSensitivityPropsSensitivityLevel {

    senslevelOff,

    senslevelLow,

    senslevelNormal,

    senslevelHigh
}
