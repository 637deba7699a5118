/*
 * An event tied to a company and registered on the event bus as
 * LegacyStationsAskedForMigrationEvent, listing the legacy stations asked for migration. Jackson
 * builds it through the annotated two-argument constructor from the companyId and stations
 * properties, and the three-argument constructor also passes a version to CompanyEvent.
 */
package com.avast.bc.migration.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Event carrying the legacy stations that were asked for migration.
 */
@EventId(value = "LegacyStationsAskedForMigrationEvent")
public class LegacyStationsAskedForMigration extends CompanyEvent {
	private final List<ByteString> stations;

	@JsonCreator
	public LegacyStationsAskedForMigration(@JsonProperty("companyId") ByteString companyId, @JsonProperty("stations") List<ByteString> stations) {
		super(companyId);
		// The list is stored as given rather than copied, so getStations returns that same
		// reference, which may be null.
		this.stations = stations;
	}

	public LegacyStationsAskedForMigration(ByteString companyId, List<ByteString> stations, long version) {
		super(companyId, version);
		this.stations = stations;
	}

	public List<ByteString> getStations() {
		return stations;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("companyId", IdUtil.idAsString(companyId())).add("stations", stations).toString();
	}
}
