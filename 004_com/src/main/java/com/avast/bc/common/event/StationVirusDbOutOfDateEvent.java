/*
 * Signals that a station's virus database is a given number of days out of date; the count must be
 * zero or more and joins the station id in equality and hashing.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

public final class StationVirusDbOutOfDateEvent extends StationDomainEvent {

	private final int days;

	public StationVirusDbOutOfDateEvent(final Station station, final int daysNumber) {
		super(station);
		// Zero passes; a negative count is rejected before the field is set.
		ArgumentAssertion.mustNotBeNegative(daysNumber, "Number of days");

		days = daysNumber;
	}

	public int getDays() {
		return days;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
			.add("stationId", getStationId())
			.add("days", days)
			.toString();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StationVirusDbOutOfDateEvent)) {
			return false;
		}

		final StationVirusDbOutOfDateEvent that = (StationVirusDbOutOfDateEvent) obj;
		if (!getStationId().equals(that.getStationId())) {
			return false;
		}
		return days == that.days;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + getStationId().hashCode();
		// For days = 5: 37 * (629 + stationHash) + 5 = 23278 + 37 * stationHash, wrapping on int
		// overflow.
		result = 37 * result + days;
		return result;
	}
}
