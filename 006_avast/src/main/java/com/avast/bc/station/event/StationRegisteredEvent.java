/*
 * Event for a registered station that records how the station was sourced. It is equal to another
 * event when both the station id and the source type match.
 */
package com.avast.bc.station.event;

import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationSourceType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;

public final class StationRegisteredEvent extends StationDomainEvent {
	private final StationSourceType sourceType;

	public StationRegisteredEvent(final Station station, StationSourceType sourceType) {
		super(station);
		// A null sourceType is rejected so that equals and hashCode can call methods on it.
		ArgumentAssertion.mustNotBeNull(sourceType, "sourceType");
		this.sourceType = sourceType;
	}

	public StationRegisteredEvent(Station station) {
		// Without an explicit source, registration defaults to StationSourceType.REGULAR.
		this(station, StationSourceType.REGULAR);
	}

	public StationSourceType getSourceType() {
		return sourceType;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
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

		final StationRegisteredEvent that = (StationRegisteredEvent) obj;
		// Registrations of the same station from different source types are not equal.
		return (this.getStationId().equals(that.getStationId())
				&& this.getSourceType().equals(that.getSourceType()));
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = result * 37 + getStationId().hashCode();
		result = result * 37 + getSourceType().hashCode();
		return result;
	}
}
