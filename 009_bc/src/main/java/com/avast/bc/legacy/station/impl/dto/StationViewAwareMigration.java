/*
 * Extends a station view with a legacy communication status. It is built from an existing view
 * through the StationView constructor that takes one, so code expecting a StationView can receive
 * the extra status.
 */
package com.avast.bc.legacy.station.impl.dto;

import com.avast.bc.common.model.db.StationView;
import com.google.common.base.Objects;

public class StationViewAwareMigration extends StationView {

    private LegacyCommunicationStatus legacyCommunicationStatus = null;

    public StationViewAwareMigration(StationView stationView, LegacyCommunicationStatus legacyCommunicationStatus) {
        super(stationView);

        this.legacyCommunicationStatus = legacyCommunicationStatus;
    }

    public LegacyCommunicationStatus getLegacyCommunicationStatus() {
        return legacyCommunicationStatus;
    }

    public void setLegacyCommunicationStatus(LegacyCommunicationStatus legacyCommunicationStatus) {
        this.legacyCommunicationStatus = legacyCommunicationStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
         return true;
        }

        // Because the check uses getClass, a plain StationView never equals this subclass, even
        // when all inherited fields match.
        if (o == null || getClass() != o.getClass()) {
         return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        StationViewAwareMigration that = (StationViewAwareMigration) o;
        return legacyCommunicationStatus == that.legacyCommunicationStatus;
    }

    @Override
    public int hashCode() {
        // Combines the inherited hash with the status, so objects that are equal by equals also
        // hash alike.
        return Objects.hashCode(super.hashCode(), legacyCommunicationStatus);
    }
}
