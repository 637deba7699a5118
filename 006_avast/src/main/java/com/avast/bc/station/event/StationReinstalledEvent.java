/*
 * Event raised on the original station when it is reinstalled as a new station; it also keeps the
 * new station's id.
 */
package com.avast.bc.station.event;

import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

public class StationReinstalledEvent extends StationDomainEvent {
	private final ByteString reinstalledStationId;

	public StationReinstalledEvent(Station originalStation, Station reinstalledStation) {
		super(originalStation);
		ArgumentAssertion.mustNotBeNull(reinstalledStation, "Reinstalled station");
		// Only the reinstalled station's id is kept, taken at construction.
		reinstalledStationId = reinstalledStation.getId();
	}

	/**
	 * Another name for getStationId, since the base snapshot is the original station.
	 */
	public ByteString getOriginalStationId() {
		return getStationId();
	}

	public ByteString getReinstalledStationId() {
		return reinstalledStationId;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("originalStationId", getStationId())
				.add("reinstalledStationId", getReinstalledStationId())
				.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StationReinstalledEvent)) {
			return false;
		}

		final StationReinstalledEvent that = (StationReinstalledEvent) obj;
		// Equality uses only the original station id, so events with different reinstalled ids for
		// one original are equal.
		return (this.getStationId().equals(that.getStationId()));
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = result * 37 + getStationId().hashCode();
		return result;
	}
}
