/*
 * Marks a station's removal together with a source type, which defaults to REGULAR when the
 * one-argument constructor is used. The source type must be non-null and takes part in equals,
 * hashCode and toString alongside the station id from the base event.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.station.StationSourceType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

/**
 * The event is published when a station is deleted.
 */
public final class StationRemovedEvent extends StationDomainEvent {

	private final StationSourceType sourceType;

	public StationRemovedEvent(final Station station, final StationSourceType sourceType) {
		super(station);
		ArgumentAssertion.mustNotBeNull(sourceType, "sourceType");
		this.sourceType = sourceType;
	}

	public StationRemovedEvent(final Station station) {
		// Delegates to the two-argument constructor, so the non-null check runs for the default
		// value too.
		this(station, StationSourceType.REGULAR);
	}

	public StationSourceType getSourceType() {
		return sourceType;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
			.add("stationId", getStationId())
			.add("sourceType", getSourceType())
			.toString();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StationRemovedEvent)) {
			return false;
		}

		final StationRemovedEvent that = (StationRemovedEvent) obj;
		return getStationId().equals(that.getStationId()) && getSourceType().equals(that.getSourceType());
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + getStationId().hashCode();
		// Folds both fields with the 17/37 scheme, giving 37 * (37 * 17 + stationHash) +
		// sourceTypeHash and covering the same two fields that equals compares.
		result = 37 * result + getSourceType().hashCode();
		return result;
	}
}
