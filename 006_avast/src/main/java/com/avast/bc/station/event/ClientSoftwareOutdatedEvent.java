/*
 * Company event reporting that a station's client software has been outdated for a given number of
 * days; the company id is taken from the station.
 */
package com.avast.bc.station.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.station.model.Station;
import com.google.common.base.Preconditions;

public final class ClientSoftwareOutdatedEvent extends CompanyEvent {

    private final Station station;
    private final int days;

    public ClientSoftwareOutdatedEvent(Station station, int days) {
        super(station.getCompanyId());
        Preconditions.checkArgument(station != null, "Station must not be null.");
        // Guava's checkArgument throws IllegalArgumentException for days of 0 or below, so getDays
        // is always at least 1.
        Preconditions.checkArgument(days > 0, "Number of days must not be negative or zero.");

        this.days = days;
        this.station = station;
    }

    public Station getStation() {
        return station;
    }

    public int getDays() {
        return days;
    }

}
