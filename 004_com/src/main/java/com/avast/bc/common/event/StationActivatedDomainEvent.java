/*
 * Station event recording an activation together with a user name that must be non-null and
 * non-empty. Equality and hashing combine the snapshot's station id with the user name, and
 * getActivatedStationId just returns the station id.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class StationActivatedDomainEvent extends StationDomainEvent {

	private String userName;

	public StationActivatedDomainEvent(Station station, String userName) {
		super(station);
		ArgumentAssertion.mustNotBeNullOrEmpty(userName, "Username");
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public ByteString getActivatedStationId() {
		return getStationId();
	}

	@Override
	public String toString() {
		// Station id is rendered through IdUtil.idAsString, and the company id is left out.
		return Objects.toStringHelper(this)
			.add("stationId", IdUtil.idAsString(getStationId()))
			.add("username", userName)
			.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StationActivatedDomainEvent)) {
			return false;
		}
		StationActivatedDomainEvent that = (StationActivatedDomainEvent) obj;
		if (getStationId().equals(that.getStationId()) == false) {
			return false;
		}
		// User names compare case-sensitively with String.equals, so "Admin" and "admin" give
		// unequal events.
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
