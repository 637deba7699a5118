/*
 * Enumerates the two price types, DEVICE_MONTH and DEVICE_MONTH_MIN, with no data attached.
 */
package com.avast.bc.billing.web;

public enum PriceType {
    DEVICE_MONTH,

    DEVICE_MONTH_MIN
}
