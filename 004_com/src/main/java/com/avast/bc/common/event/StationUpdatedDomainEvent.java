/*
 * Pairs the original station, held by the base event, with the id of the updated station read at
 * construction. Equality and hashing consider only the original station id.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * The event is published when a station is updated from an already existing station.
 */
public class StationUpdatedDomainEvent extends StationDomainEvent {

	private final ByteString updatedStationId;

	public StationUpdatedDomainEvent(final Station originalStation, final Station updatedStation) {
		super(originalStation);
		// The updated station is checked only after the original has gone to the base constructor,
		// because the super call must come first.
		ArgumentAssertion.mustNotBeNull(updatedStation, "Updated station");

		updatedStationId = updatedStation.getId();
	}

	public ByteString getOriginalStationId() {
		return getStationId();
	}

	public ByteString getUpdatedStationId() {
		return updatedStationId;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
			.add("originalStationId", getStationId())
			.add("updatedStationId", updatedStationId)
			.toString();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StationUpdatedDomainEvent)) {
			return false;
		}

		final StationUpdatedDomainEvent that = (StationUpdatedDomainEvent) obj;
		// The updated id is not compared, so events for the same original station are equal
		// whatever station they were updated to.
		return getStationId().equals(that.getStationId());
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + getStationId().hashCode();
		return result;
	}
}
