/*
 * An event tied to a company, recording that a legacy station downloaded an installation file.
 * Unlike the deletion event, the station id here is required and checked when the event is built,
 * so stationId() returns it directly rather than as an Optional.
 */
package com.avast.bc.migration.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class LegacyStationDownloadedInstallationFile extends CompanyEvent {
	private final ByteString stationId;

	public LegacyStationDownloadedInstallationFile(ByteString companyId, ByteString stationId) {
		super(companyId);
		// The check runs after super(companyId), so the company id is handled first, and the
		// station id is stored only once the assertion call returns.
		ArgumentAssertion.mustNotBeNull(stationId, "Station id");
		this.stationId = stationId;
	}

	public ByteString stationId() {
		return stationId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		LegacyStationDownloadedInstallationFile that = (LegacyStationDownloadedInstallationFile) o;
		return Objects.equal(stationId, that.stationId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(stationId);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("stationId", IdUtil.idAsString(stationId)).toString();
	}
}
