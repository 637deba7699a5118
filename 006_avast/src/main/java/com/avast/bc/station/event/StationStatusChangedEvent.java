/*
 * Carries a station's status before and after a change, on top of the timestamp, company id and
 * station snapshot kept by StationDomainEvent. The event is built either from a live Station or
 * from its JSON fields, and neither path checks the statuses for null. Equality requires the exact
 * same class, agreement from the superclass, and a matching station id and both statuses.
 */
package com.avast.bc.station.event;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.common.event.eventbus.EventId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@EventId("StationStatusChangedEvent")
public class StationStatusChangedEvent extends StationDomainEvent {

    /**
     * oldStatus and newStatus may be equal; nothing here makes sure the status really changed.
     */
    private final StationStatus oldStatus;
    private final StationStatus newStatus;

    public StationStatusChangedEvent(Station station, StationStatus oldStatus, StationStatus newStatus) {
        super(station);
        this.oldStatus = oldStatus;
        this.newStatus = newStatus;
    }

    /**
     * Used by Jackson to rebuild the event from the timestamp, company id, snapshot and the two
     * statuses.
     */
    @JsonCreator
    public StationStatusChangedEvent(
        @JsonProperty("timestamp") long timestamp,
        @JsonProperty("companyId") ByteString companyId,
        @JsonProperty("station") StationSnapshot station,
        @JsonProperty("oldStatus") StationStatus oldStatus,
        @JsonProperty("newStatus") StationStatus newStatus
    ) {
        super(timestamp, companyId, station);
        this.oldStatus = oldStatus;
        this.newStatus = newStatus;
    }

    public StationStatus getOldStatus() {
        return oldStatus;
    }

    public StationStatus getNewStatus() {
        return newStatus;
    }

    /**
     * Alias of getStationId, kept out of the JSON output so the id is not written a second time.
     */
    @JsonIgnore
    public ByteString getAffectedStationId() {
        return getStationId();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("stationDomainEvent", super.toString())
            .add("oldStatus", oldStatus)
            .add("newStatus", newStatus)
            .toString();
    }

    @Override
    public int hashCode() {
        // Mixes the superclass hash, weighted by 31, with the station id and both statuses, the
        // same values that equals checks.
        return 31 * super.hashCode() + Objects.hashCode(getStationId(), oldStatus, newStatus);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        final StationStatusChangedEvent other = (StationStatusChangedEvent) obj;
        return Objects.equal(this.getStationId(), other.getStationId()) &&
            Objects.equal(this.oldStatus, other.oldStatus) &&
            Objects.equal(this.newStatus, other.newStatus);
    }
}
