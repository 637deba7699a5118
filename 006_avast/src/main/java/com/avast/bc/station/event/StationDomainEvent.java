/*
 * Base for station events. It wraps the station in a new StationSnapshot at construction and takes
 * the company id from the station. Two events are equal when their classes match exactly and their
 * snapshots hold the same station id. Subclasses read the station id, name and snapshot through
 * the final getters.
 */
package com.avast.bc.station.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public abstract class StationDomainEvent extends CompanyEvent {
	/**
	 * Not final, because it is assigned through createStationSnapshot and is left unset by the
	 * no-argument constructor.
	 */
	private StationSnapshot station;

	public StationDomainEvent(final Station station, long timestamp) {
		super(station.getCompanyId(), timestamp);
		createStationSnapshot(station);
	}

	public StationDomainEvent(final Station station) {
		super(station.getCompanyId());
		createStationSnapshot(station);
	}

	public StationDomainEvent(ByteString companyId, StationSnapshot station) {
		super(companyId);
		// Wraps the given snapshot in a new StationSnapshot through its copy constructor.
		this.station = new StationSnapshot(station);
	}

	/**
	 *
	 * @param station Station
	 */
	private void createStationSnapshot(final Station station) {
		ArgumentAssertion.mustNotBeNull(station, "Station");
		this.station = new StationSnapshot(station);
	}

	protected StationDomainEvent(long timestamp, ByteString companyId, StationSnapshot station) {
		super(companyId, timestamp);
		// Unlike the public constructors, this one stores the snapshot as given, with no new
		// object and no null check.
		this.station = station;
	}

	/**
	 * The station stays null here, so getStationId, getStationName, equals and hashCode throw
	 * NullPointerException until a snapshot exists.
	 */
	protected StationDomainEvent() {
	}

	@JsonIgnore
	public final ByteString getStationId() {
		return station.getId();
	}

	@JsonIgnore
	public final String getStationIdAsString() {
		return IdUtil.idAsString(station.getId());
	}

	@JsonIgnore
	public final String getStationName() {
		return station.getName();
	}

	public final StationSnapshot getStation() {
		return station;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("station", station)
				.add("companyEvent", super.toString())
				.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Classes are compared exactly, so two different event types about the same station are
		// never equal.
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}

		StationDomainEvent that = (StationDomainEvent) o;

		// Uses Guava's null-tolerant equality on the two station ids.
		return com.google.common.base.Objects.equal(this.station.getId(), that.getStationId());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(station.getId());
	}
}
