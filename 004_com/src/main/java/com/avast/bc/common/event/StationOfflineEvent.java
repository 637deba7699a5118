/*
 * Station event stating how many days a station has been offline, with the count required to be
 * zero or more. Equality and hashing combine the station id and the day count.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

public final class StationOfflineEvent extends StationDomainEvent {

	private final int days;

	public StationOfflineEvent(Station station, int days) {
		super(station);
		ArgumentAssertion.mustNotBeNegative(days, "Number of days");
		this.days = days;
	}

	public int getDays() {
		return days;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
            .add("stationId", getStationId())
			.add("days offline", days)
			.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StationOfflineEvent)) {
			return false;
		}
		StationOfflineEvent that = (StationOfflineEvent) obj;
		if (getStationId().equals(that.getStationId()) == false) {
			return false;
		}
		return days == that.days;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = result * 37 + getStationId().hashCode();
		// Days are added as a plain int, e.g. station hash 5 and days 3 give (17*37+5)*37+3 =
		// 23461.
		result = result * 37 + days;
		return result;
	}
}
