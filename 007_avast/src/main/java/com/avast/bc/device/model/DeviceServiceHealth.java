/*
 * Fixed set of three service health values: SAFE, WARNING, SEVERE.
 */
package com.avast.bc.device.model;

public enum DeviceServiceHealth {
    SAFE,
    WARNING,
    SEVERE
    ;
}
