/*
 * Company event holding a list of station ids; the list reference is stored and returned as given,
 * with no checks for null or empty input.
 */
package com.avast.bc.common.event;

import com.google.protobuf.ByteString;

import java.util.List;

public class LegacyStationsAskedForMigration extends CompanyEvent {

	private final List<ByteString> stations;

	public LegacyStationsAskedForMigration(ByteString companyId, List<ByteString> stations) {
		super(companyId);
		this.stations = stations;
	}

	public List<ByteString> getStations() {
		return stations;
	}

}
