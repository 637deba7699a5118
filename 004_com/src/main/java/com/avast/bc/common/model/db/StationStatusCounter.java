/*
 * Pairs a station status with a count of stations. It is a plain mutable holder without
 * validation, so a null status or a negative count is kept as given.
 */
package com.avast.bc.common.model.db;

public class StationStatusCounter {
    private StationStatus stationStatus;
    private int count;

    public StationStatusCounter() {
    }

    public StationStatusCounter(final StationStatus stationStatus, final int count) {
        this.stationStatus = stationStatus;
        this.count = count;
    }

    public StationStatus getStationStatus() {
        return stationStatus;
    }

    public void setStationStatus(final StationStatus stationStatus) {
        this.stationStatus = stationStatus;
    }

    public int getCount() {
        return count;
    }

    public void setCount(final int count) {
        this.count = count;
    }
}
