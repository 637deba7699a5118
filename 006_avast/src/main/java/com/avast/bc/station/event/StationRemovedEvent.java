/*
 * Records that a station was removed, together with the source type of the removal, on top of the
 * station data held by StationDomainEvent. One constructor rebuilds the event from its JSON
 * fields, and the others build it from a live Station, with the source type defaulting to REGULAR.
 * Equality and hashing combine the superclass result with the timestamp, company id, station
 * snapshot and source type.
 */
package com.avast.bc.station.event;

import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.station.model.StationSourceType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public final class StationRemovedEvent extends StationDomainEvent {

    /**
     * Non-null when built from a Station; the JSON constructor stores whatever it receives,
     * including null.
     */
    private final StationSourceType sourceType;

    @JsonCreator
    public StationRemovedEvent(
        @JsonProperty("timestamp") long timestamp,
        @JsonProperty("companyId") ByteString companyId,
        @JsonProperty("station") StationSnapshot station,
        @JsonProperty("sourceType") StationSourceType stationSourceType
    ) {
        super(timestamp, companyId, station);
        this.sourceType = stationSourceType;
    }

    /**
     * A null source type is rejected through ArgumentAssertion after the superclass has taken the
     * station.
     */
    public StationRemovedEvent(Station station, StationSourceType sourceType) {
        super(station);
        ArgumentAssertion.mustNotBeNull(sourceType, "sourceType");
        this.sourceType = sourceType;
    }

    /**
     * Shortcut that treats the removal as REGULAR.
     */
    public StationRemovedEvent(Station station) {
        this(station, StationSourceType.REGULAR);
    }

    public StationSourceType getSourceType() {
        return sourceType;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("stationDomainEvent", super.toString())
            .add("sourceType", getSourceType())
            .toString();
    }

    @Override
    public int hashCode() {
        // Keeps equal events hashing alike: the fields compared in equals feed Objects.hashCode,
        // and the superclass hash is weighted by 31.
        return 31 * super.hashCode() + Objects.hashCode(getTimestamp(), getCompanyId(), getStation(), sourceType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires an exact class match, so an instance of any other class never equals this
        // event.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        final StationRemovedEvent other = (StationRemovedEvent) obj;
        return Objects.equal(this.getTimestamp(), other.getTimestamp()) &&
            Objects.equal(this.getCompanyId(), other.getCompanyId()) &&
            Objects.equal(this.getStation(), other.getStation()) &&
            Objects.equal(this.sourceType, other.sourceType);
    }
}
