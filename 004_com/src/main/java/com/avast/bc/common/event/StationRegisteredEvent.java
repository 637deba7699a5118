/*
 * Station event for a registration, tagged with a required StationSourceType; the one-argument
 * constructor defaults it to REGULAR. Equality and hashing cover both the station id and the
 * source type, so a REGULAR registration and one with another source type for the same station are
 * distinct events. toString shows both values, with the station id as a raw ByteString.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.station.StationSourceType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

public final class StationRegisteredEvent extends StationDomainEvent {

    private final StationSourceType sourceType;

    public StationRegisteredEvent(Station station, StationSourceType sourceType) {
        super(station);
        // Runs after super(station), so the snapshot is already built when a null source type is
        // reported.
        ArgumentAssertion.mustNotBeNull(sourceType, "sourceType");
        this.sourceType = sourceType;
    }

    public StationRegisteredEvent(Station station) {
        this(station, StationSourceType.REGULAR);
    }

    public StationSourceType getSourceType() {
        return sourceType;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("stationId", getStationId())
                .add("sourceType", getSourceType())
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StationRegisteredEvent)) {
            return false;
        }
        StationRegisteredEvent that = (StationRegisteredEvent) obj;
        // Both parts must match; e.g. the same station registered as REGULAR and under another
        // source type compares false.
        return getStationId().equals(that.getStationId())
                && getSourceType().equals(that.getSourceType());
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = result * 37 + getStationId().hashCode();
        result = result * 37 + getSourceType().hashCode();
        return result;
    }
}
