/*
 * Lists the health values a station detail can hold.
 */
package com.avast.bc.common.model.db;

public enum StationHealth {
    AWAITING_ACTIVATION, SEVERE, WARNING, SAFE
}
