/*
 * Base for station events: the public constructor copies chosen Station fields into a new
 * StationSnapshot, so the event holds its own snapshot object rather than the Station. A protected
 * constructor takes an existing snapshot with an explicit company id and timestamp, and a
 * no-argument one leaves the snapshot null. The id, id-string and name accessors read the snapshot
 * and are hidden from Jackson, while the snapshot itself stays exposed. Equality and hashing use
 * the snapshot id and require identical runtime classes.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public abstract class StationDomainEvent extends CompanyEvent {
	
    private StationSnapshot station;
	
    public StationDomainEvent(Station station) {
		super(station.getCompanyId());
        ArgumentAssertion.mustNotBeNull(station, "Station");
        this.station = new StationSnapshot();
        this.station.setId(station.getId());
        // The snapshot name is the station's label-or-name value, not necessarily its raw name.
        this.station.setName(station.getLabelOrName());
        this.station.setGroupId(station.getGroupId());
        this.station.setOsId(station.getOsId());
        this.station.setPlatform(station.getPlatform());
        this.station.setStatus(station.getStatus());
        this.station.setHealth(station.getHealth());
	}

    protected StationDomainEvent(long timestamp, ByteString companyId, StationSnapshot station) {
        super(companyId, timestamp);
        this.station = station;
    }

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
		return Objects.toStringHelper(this)
			.add("station", station)
			.add("companyEvent", super.toString())
			.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		StationDomainEvent that = (StationDomainEvent) o;
		return Objects.equal(station.getId(), that.getStationId());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(station.getId());
	}
}
