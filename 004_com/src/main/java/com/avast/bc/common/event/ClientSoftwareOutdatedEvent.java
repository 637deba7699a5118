/*
 * Company event for a station with outdated client software; the event takes the station's company
 * id and a day count of at least 1.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.google.common.base.Preconditions;

public final class ClientSoftwareOutdatedEvent extends CompanyEvent {

    private final Station station;
    private final int days;

    public ClientSoftwareOutdatedEvent(Station station, int days) {
        // The company id is read before the checks, so a null station throws NullPointerException
        // here rather than IllegalArgumentException.
        super(station.getCompanyId());
        Preconditions.checkArgument(station != null, "Station must not be null.");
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
