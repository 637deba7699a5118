/*
 * Health states of a station, from awaiting activation to safe.
 */
package com.avast.bc.station.model;

public enum StationHealth {
  AWAITING_ACTIVATION,
  SEVERE,
  WARNING,
  SAFE,
}
