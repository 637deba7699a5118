/*
 * Company-level event listing the ids of stations a named user approved; the user name and the id
 * list must both be non-empty, and both decide equality.
 */
package com.avast.bc.common.event;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;

public class StationsApprovedEvent extends CompanyEvent {

	private final String userName;
	private final List<ByteString> stationIds;

	public StationsApprovedEvent(ByteString companyId, List<ByteString> stationIds, String userName) {
		super(companyId);

		ArgumentAssertion.mustNotBeNullOrEmpty(userName, "Username");
		ArgumentAssertion.mustNotBeNullOrEmpty(stationIds, "stationIds");

		this.userName = userName;
		this.stationIds = stationIds;
	}

	public String getUserName() {
		return userName;
	}

	public List<ByteString> getStationIds() {
		return stationIds;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o == null || getClass() != o.getClass()) {
			return false;
		}
		StationsApprovedEvent that = (StationsApprovedEvent) o;
		// List equality depends on order, so the same ids in another order make a different event;
		// the company id is not compared.
		return Objects.equal(userName, that.userName) && Objects.equal(stationIds, that.stationIds);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(userName, stationIds);
	}
}
