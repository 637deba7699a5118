/*
 * Status-change event for approval that passes the station and its old and new statuses straight
 * to StationStatusChangedEvent.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;

public class StationApprovedEvent extends StationStatusChangedEvent {

    public StationApprovedEvent(Station station, StationStatus oldStatus, StationStatus newStatus) {
        super(station, oldStatus, newStatus);
    }
}
