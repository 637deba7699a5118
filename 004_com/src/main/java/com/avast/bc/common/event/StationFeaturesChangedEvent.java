/*
 * Station event signalling a feature change, carrying nothing beyond the station snapshot; equals,
 * hashCode and toString use only the station id, so two instances for the same station id are
 * equal whatever the other snapshot fields hold.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.google.common.base.Objects;

public final class StationFeaturesChangedEvent extends StationDomainEvent {

	public StationFeaturesChangedEvent(Station station) {
		super(station);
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
		if (!(obj instanceof StationFeaturesChangedEvent)) {
			return false;
		}
		StationFeaturesChangedEvent that = (StationFeaturesChangedEvent) obj;
		return getStationId().equals(that.getStationId());
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = result * 37 + getStationId().hashCode();
		return result;
	}
}
