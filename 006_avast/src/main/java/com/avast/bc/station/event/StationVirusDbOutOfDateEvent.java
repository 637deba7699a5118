/*
 * Reports for how many days a station's virus database has been out of date; a negative day count
 * is refused at construction.
 */
package com.avast.bc.station.event;

import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;

public final class StationVirusDbOutOfDateEvent extends StationDomainEvent {

    private final int days;

    public StationVirusDbOutOfDateEvent(Station station, int daysNumber) {
        super(station);
        // Checked after super(station), so the station is handled before the day count is
        // validated.
        ArgumentAssertion.mustNotBeNegative(daysNumber, "Number of days");
        this.days = daysNumber;
    }

    public int getDays() {
        return days;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("stationId", getStationId())
            .add("days", days)
            .toString();
    }

    /**
     * Equal when the station id and the day count match; other event data is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof StationVirusDbOutOfDateEvent)) {
            return false;
        }

        StationVirusDbOutOfDateEvent that = (StationVirusDbOutOfDateEvent) obj;

        if (!this.getStationId().equals(that.getStationId())) {
            return false;
        }

        return this.days == that.days;
    }

    @Override
    public int hashCode() {
        // With station id hash h and 3 days: 37 * 17 + h = 629 + h, then (629 + h) * 37 + 3.
        int result = 17;

        result = 37 * result + getStationId().hashCode();
        result = 37 * result + days;

        return result;
    }
}
