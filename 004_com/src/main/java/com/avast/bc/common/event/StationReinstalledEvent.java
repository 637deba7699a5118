/*
 * Carries two station ids for a station reinstalled from another: the base event holds the
 * original station, and this class adds the reinstalled station's id, read once at construction.
 * Equality and hashing use only the original station id.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * The event is published when a station is reinstalled from an already existing station.
 */
public class StationReinstalledEvent extends StationDomainEvent {

	private final ByteString reinstalledStationId;

	public StationReinstalledEvent(final Station originalStation, final Station reinstalledStation) {
		super(originalStation);
		ArgumentAssertion.mustNotBeNull(reinstalledStation, "Reinstalled station");

		// Only the id is kept, not the Station object, so later reassignment of the reinstalled
		// station's id does not reach this event.
		reinstalledStationId = reinstalledStation.getId();
	}

	public ByteString getOriginalStationId() {
		return getStationId();
	}

	public ByteString getReinstalledStationId() {
		return reinstalledStationId;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
			.add("originalStationId", getStationId())
			.add("reinstalledStationId", getReinstalledStationId())
			.toString();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StationReinstalledEvent)) {
			return false;
		}

		final StationReinstalledEvent that = (StationReinstalledEvent) obj;
		// Two events for the same original station compare equal even when their reinstalled ids
		// differ; hashCode uses the same single id to stay consistent with this.
		return getStationId().equals(that.getStationId());
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + getStationId().hashCode();
		return result;
	}
}
