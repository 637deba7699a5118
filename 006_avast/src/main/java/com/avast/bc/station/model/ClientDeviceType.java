/*
 * Single device type for a BcClient, tested by isDeviceStation.
 */
package com.avast.bc.station.model;

public enum ClientDeviceType {
    DEVICE_STATION
}
