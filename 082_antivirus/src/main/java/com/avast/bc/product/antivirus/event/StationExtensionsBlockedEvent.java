/*
 * Immutable station event recording whether a station's extensions were blocked. Equality and
 * hashing use only the station id and the blocked flag, so two events for the same station with
 * the same flag are equal.
 */
package com.avast.bc.product.antivirus.event;

import com.avast.bc.station.event.StationDomainEvent;
import com.avast.bc.station.model.Station;
import com.google.common.base.MoreObjects;

public final class StationExtensionsBlockedEvent extends StationDomainEvent {

	private final boolean blocked;

	public StationExtensionsBlockedEvent(Station station, boolean blocked) {
		super(station);
		this.blocked = blocked;
	}

	public boolean getBlocked() {
		return blocked;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("stationId", getStationId())
				.add("extensions blocked",
						blocked)
				.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The instanceof test also rejects null, so the cast below cannot fail.
		if (!(obj instanceof StationExtensionsBlockedEvent)) {
			return false;
		}

		StationExtensionsBlockedEvent that = (StationExtensionsBlockedEvent) obj;

		// Calls equals on this event's station id, so that id must not be null.
		if (!this.getStationId().equals(that.getStationId())) {
			return false;
		}
		return this.blocked == that.blocked;
	}

	@Override
	public int hashCode() {
		// With a station id hash of 0 and blocked true, the result is 37 * (37 * 17 + 0) + 1 =
		// 23274.
		int result = 17;
		result = 37 * result + getStationId().hashCode();
		result = 37 * result + (blocked ? 1 : 0);
		return result;
	}

}
