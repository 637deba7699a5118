/*
 * Minimal sync event that adds nothing to the station held by the base class; equality and hashing
 * rely on the station id alone.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.google.common.base.Objects;

/**
 * The event is published when a station is synced.
 */
public final class StationSyncedEvent extends StationDomainEvent {

	public StationSyncedEvent(final Station station) {
		super(station);
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
			.add("stationId", getStationId())
			.toString();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StationSyncedEvent)) {
			return false;
		}

		final StationSyncedEvent that = (StationSyncedEvent) obj;
		return getStationId().equals(that.getStationId());
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Yields 37 * 17 + stationHash, that is 629 plus the id's hash, with int overflow
		// wrapping.
		result = 37 * result + getStationId().hashCode();
		return result;
	}
}
