/*
 * Describes a station update by keeping the original station in StationDomainEvent and only the id
 * of the updated station here, plus a flag for a network info update. Both constructors reject a
 * null updated station before they read its id, and the two-argument form sets the flag to false.
 */
package com.avast.bc.station.event;

import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class StationUpdatedDomainEvent extends StationDomainEvent {

    private final ByteString updatedStationId;
    private final boolean netInfoUpdated;

    public StationUpdatedDomainEvent(Station originalStation, Station updatedStation) {
        super(originalStation);
        ArgumentAssertion.mustNotBeNull(updatedStation, "Updated station");
        // Only the id of the updated station is kept; the rest of that station is not stored.
        this.updatedStationId = updatedStation.getId();
        this.netInfoUpdated = false;
    }

    public StationUpdatedDomainEvent(Station originalStation, Station updatedStation, boolean netInfoUpdated) {
        super(originalStation);
        ArgumentAssertion.mustNotBeNull(updatedStation, "Updated station");
        this.updatedStationId = updatedStation.getId();
        this.netInfoUpdated = netInfoUpdated;
    }

    /**
     * Returns the same value as getStationId, because the superclass received the original
     * station.
     */
    public ByteString getOriginalStationId() {
        return getStationId();
    }

    public ByteString getUpdatedStationId() {
        return updatedStationId;
    }

    /**
     * False unless the three-argument constructor was given true.
     */
    public boolean isNetInfoUpdated() { return netInfoUpdated; }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("originalStationId", getStationId())
            .add("updatedStationId", updatedStationId)
            .add("netInfoUpdated", netInfoUpdated)
            .toString();
    }

    @Override
    public int hashCode() {
        // Adds the updated id and the flag to the superclass hash, matching the extra fields that
        // equals compares.
        return 31 * super.hashCode() + Objects.hashCode(updatedStationId, netInfoUpdated);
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
        final StationUpdatedDomainEvent other = (StationUpdatedDomainEvent) obj;
        return Objects.equal(this.updatedStationId, other.updatedStationId) && Objects.equal(this.netInfoUpdated, other.netInfoUpdated);
    }

}
