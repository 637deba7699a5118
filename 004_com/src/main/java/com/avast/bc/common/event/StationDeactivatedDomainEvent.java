/*
 * Station event for deactivation, carrying a user name that must be non-null and non-empty.
 * Equality and hashing combine station id and user name, so two deactivations of one station by
 * different users are distinct events; the company id is not compared.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

public final class StationDeactivatedDomainEvent extends StationDomainEvent {

	private final String userName;

	public StationDeactivatedDomainEvent(Station station, String userName) {
		super(station);
		ArgumentAssertion.mustNotBeNullOrEmpty(userName, "Username");
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
					.add("stationId", getStationId())
					.add("user", userName)
					.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StationDeactivatedDomainEvent)) {
			return false;
		}
		StationDeactivatedDomainEvent that = (StationDeactivatedDomainEvent) obj;
		if (getStationId().equals(that.getStationId()) == false) {
			return false;
		}
		return this.userName.equals(that.getUserName());
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = result * 37 + getStationId().hashCode();
		result = result * 37 + userName.hashCode();
		return result;
	}
}
