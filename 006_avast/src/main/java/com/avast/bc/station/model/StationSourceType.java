package com.avast.bc.station.model;

/**
 * Kinds of origin a station can have; only REGULAR counts as a regular source device.
 */
public enum StationSourceType {

  REGULAR,
  REINSTALLED,
  MIGRATED,
  CLONED;

  public boolean isRegularSourceDevice() {
    return this == REGULAR;
  }
}
