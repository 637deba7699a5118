/*
 * Event signalling that a station's features changed; it carries only the station snapshot and is
 * identified by the station id.
 */
package com.avast.bc.station.event;

import com.avast.bc.station.model.Station;
import com.google.common.base.MoreObjects;

public final class StationFeaturesChangedEvent extends StationDomainEvent {

	public StationFeaturesChangedEvent(final Station station) {
		super(station);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("stationId", getStationId())
				.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Because the class is final, instanceof here accepts only this exact type.
		if (!(obj instanceof StationFeaturesChangedEvent)) {
			return false;
		}

		final StationFeaturesChangedEvent that = (StationFeaturesChangedEvent) obj;
		return (this.getStationId().equals(that.getStationId()));
	}

	@Override
	public int hashCode() {
		// Seeding with 17 and multiplying by 37 gives a hash derived solely from the station id,
		// matching equals.
		int result = 17;
		result = result * 37 + getStationId().hashCode();
		return result;
	}
}
