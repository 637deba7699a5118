/*
 * Lists four device health states, in a fixed declared order.
 */
package com.avast.bc.device.model;

public enum DeviceHealth {
    AWAITING_ACTIVATION,
    SEVERE,
    WARNING,
    SAFE;
}
