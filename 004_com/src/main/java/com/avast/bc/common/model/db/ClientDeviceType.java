/*
 * Kinds of device a client can be; DEVICE_STATION is the only constant.
 */
package com.avast.bc.common.model.db;

public enum ClientDeviceType {
  DEVICE_STATION;
}
