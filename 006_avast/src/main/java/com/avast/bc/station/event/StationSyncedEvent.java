/*
 * Signals that a station was synced; it adds no data to StationDomainEvent.
 */
package com.avast.bc.station.event;

import com.avast.bc.station.model.Station;
import com.google.common.base.MoreObjects;

public final class StationSyncedEvent extends StationDomainEvent {

    public StationSyncedEvent(Station station) {
        super(station);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("stationId", getStationId())
            .toString();
    }

    /**
     * Two events are equal when their station ids match; timestamps and company ids are not
     * compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof StationSyncedEvent)) {
            return false;
        }

        StationSyncedEvent that = (StationSyncedEvent) obj;

        return this.getStationId().equals(that.getStationId());
    }

    @Override
    public int hashCode() {
        // The hash starts at 17 and folds in the station id hash h: 37 * 17 + h = 629 + h.
        int result = 17;

        result = 37 * result + getStationId().hashCode();

        return result;
    }
}
