/*
 * Station event for creation, optionally noting that the station was cloned and from which
 * station. The one-argument constructor marks it as not cloned with no source id, and
 * clonedFromStationId yields a source only when the cloned flag is set. Equality, hashing and
 * toString use only the new station's id.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Optional;

public final class StationCreatedEvent extends StationDomainEvent {

    private final boolean cloned;

    private final ByteString origStationId;

    public StationCreatedEvent(Station station) {
        super(station);
        this.cloned = false;
        this.origStationId = null;
    }

    public StationCreatedEvent(Station station, boolean cloned, ByteString origStationId) {
        super(station);
        this.cloned = cloned;
        this.origStationId = origStationId;
    }

    public boolean wasCloned() {
        return cloned;
    }

    public Optional<ByteString> clonedFromStationId() {
        if (wasCloned()) {
            // ofNullable turns cloned=true with a null source into an empty Optional; with
            // cloned=false any stored source id is ignored, e.g. (false, someId) still yields
            // empty.
            return Optional.ofNullable(origStationId);
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("stationId", getStationId())
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StationCreatedEvent)) {
            return false;
        }
        StationCreatedEvent that = (StationCreatedEvent)obj;
        return getStationId().equals(that.getStationId());
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = result * 37 + getStationId().hashCode();
        return result;
    }
}
