package com.avast.bc.station.model;

import com.avast.bc.common.model.db.StationStatus;

/**
 * Pairs one station status with an integer count. It is built empty and filled by setters, or
 * given both values at once; nothing checks the count, so any int, negative included, is kept as
 * given.
 */
public class StationStatusCounter {
  private StationStatus stationStatus;
  private int count;

  public StationStatusCounter() {
  }

  public StationStatusCounter(StationStatus stationStatus, int count) {
    this.stationStatus = stationStatus;
    this.count = count;
  }

  public StationStatus getStationStatus() {
    return stationStatus;
  }

  public void setStationStatus(StationStatus stationStatus) {
    this.stationStatus = stationStatus;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

}
