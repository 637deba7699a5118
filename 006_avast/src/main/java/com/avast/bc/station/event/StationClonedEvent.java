/*
 * Station event raised on the station that was cloned, which also keeps the clone's id. Equality
 * and hash depend only on the cloned station's id, so events for one source with different clones
 * are equal.
 */
package com.avast.bc.station.event;

import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

public class StationClonedEvent extends StationDomainEvent {
	private final ByteString stationCloneId;

	public StationClonedEvent(Station clonedStation, Station stationClone) {
		super(clonedStation);
		ArgumentAssertion.mustNotBeNull(stationClone, "Station clone");
		// Only the clone's id is kept, not a snapshot of the clone.
		stationCloneId = stationClone.getId();
	}

	public ByteString getStationCloneId() {
		return stationCloneId;
	}

	@Override
	public String toString() {
		// The source id is formatted through IdUtil, while the clone id is printed as the raw
		// ByteString.
		return MoreObjects.toStringHelper(this)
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

		final StationClonedEvent that = (StationClonedEvent) obj;
		return (this.getStationId().equals(that.getStationId()));
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = result * 37 + getStationId().hashCode();
		return result;
	}
}
