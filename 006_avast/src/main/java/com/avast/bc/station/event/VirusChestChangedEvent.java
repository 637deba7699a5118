/*
 * Carries a station together with a hasUnReads flag for a virus chest change, and compares events
 * by station id and that flag.
 */
package com.avast.bc.station.event;

import com.avast.bc.station.model.Station;
import com.google.common.base.MoreObjects;

public final class VirusChestChangedEvent extends StationDomainEvent {

    private final boolean hasUnReads;

    public VirusChestChangedEvent(Station station, boolean hasUnReads) {
        super(station);
        this.hasUnReads = hasUnReads;
    }

    /**
     * The value is fixed at construction.
     */
    public boolean hasUnReads() {
        return hasUnReads;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("stationId", getStationId())
            .add("hasUnReads", hasUnReads)
            .toString();
    }

    /**
     * Equal when the station id and hasUnReads match; timestamps are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof VirusChestChangedEvent)) {
            return false;
        }

        VirusChestChangedEvent that = (VirusChestChangedEvent) o;

        if (!this.getStationId().equals(that.getStationId())) {
            return false;
        }

        return this.hasUnReads == that.hasUnReads;
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = 37 * result + getStationId().hashCode();
        // The flag adds 1 when true and 0 when false: with id hash h and unread items present, the
        // result is (629 + h) * 37 + 1.
        result = 37 * result + (hasUnReads ? 1 : 0);

        return result;
    }
}
