/*
 * Station event for a clone operation, naming the source station through the superclass snapshot
 * and keeping only the id of the new copy. Equality and hashing use the source station id alone,
 * so the clone id does not affect them.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class StationClonedEvent extends StationDomainEvent {

    private final ByteString stationCloneId;

    public StationClonedEvent(Station clonedStation, Station stationClone) {
        super(clonedStation);
        ArgumentAssertion.mustNotBeNull(stationClone, "Station clone");
        // Only the clone's id is kept, not the clone Station object itself.
        this.stationCloneId = stationClone.getId();
    }

    public ByteString getStationCloneId() {
        return stationCloneId;
    }

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
                .add("clonedStationId", IdUtil.idAsString(getStationId()))
				.add("stationClone", stationCloneId)
				.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StationClonedEvent)) {
			return false;
		}
		StationClonedEvent that = (StationClonedEvent)obj;
		return getStationId().equals(that.getStationId());
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = result * 37 + getStationId().hashCode();
		return result;
	}
}
