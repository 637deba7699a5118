/*
 * Company-level event naming the user who activated a non-empty collection of stations; equality
 * uses the user name and the station collection, not the company id held by the base class.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Collection;

public class StationsActivatedEvent extends CompanyEvent {

	private final String userName;
	private final Collection<Station> stations;

	public StationsActivatedEvent(ByteString companyId, Collection<Station> stations, String userName) {
		super(companyId);

		ArgumentAssertion.mustNotBeNullOrEmpty(userName, "Username");
		// Both the name and the collection are rejected when null or empty; the collection is
		// stored as passed, so later changes to it show through getStations.
		ArgumentAssertion.mustNotBeNullOrEmpty(stations, "stations");

		this.userName = userName;
		this.stations = stations;
	}

	public String getUserName() {
		return userName;
	}

	public Collection<Station> getStations() {
		return stations;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof StationsActivatedEvent)) {
			return false;
		}
		StationsActivatedEvent that = (StationsActivatedEvent) o;
		// Collection equality follows the runtime type: a List and a Set holding the same stations
		// are not equal.
		return Objects.equal(userName, that.userName) && Objects.equal(stations, that.stations);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(userName, stations);
	}
}
