/*
 * Event carrying a company id and a station id, where the station id goes through
 * Station.checkStationId before it is stored. Equality and hash code depend on the station id
 * alone, and toString renders that id through IdUtil.idAsString.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class LegacyStationDownloadedInstallationFile extends CompanyEvent {

	private final ByteString stationId;

	public LegacyStationDownloadedInstallationFile(ByteString companyId, ByteString stationId) {
		super(companyId);
		Station.checkStationId(stationId);
		this.stationId = stationId;
	}

	public ByteString stationId() {
		return stationId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		LegacyStationDownloadedInstallationFile that = (LegacyStationDownloadedInstallationFile) o;
		// Company id is not compared, so two events for the same station under different companies
		// count as equal.
		return Objects.equal(stationId, that.stationId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(stationId);
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
			.add("stationId", IdUtil.idAsString(stationId))
			.toString();
	}

}
