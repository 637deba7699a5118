/*
 * Company event listing the stations approved by a user, each as a snapshot with its flags and
 * latest reinstall action. The JSON constructor restores a stored event. The other constructor
 * builds one on the spot from the stations plus company-wide flag and reinstall lists, and names
 * the user system. Equality covers the timestamp, company id, user name and the ordered station
 * list.
 */
package com.avast.bc.station.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationFlag;
import com.avast.bc.station.model.StationReinstall;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.event.eventbus.EventId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

@EventId("StationsApprovedEvent")
public class StationsApprovedEvent extends CompanyEvent {

    private final String userName;
    /**
     * Always starts as an empty list that the constructors fill; getStations hands out this same
     * list.
     */
    private final List<StationSnapshotWithFlags> stations = Lists.newArrayList();

    @JsonCreator
    public StationsApprovedEvent(
        @JsonProperty("timestamp") long timestamp,
        @JsonProperty("companyId") ByteString companyId,
        @JsonProperty("userName") String userName,
        @JsonProperty("stations") List<StationSnapshotWithFlags> stations
    ) {
        super(companyId, timestamp);
        this.userName = userName;
        // Null or empty input leaves the list empty instead of failing.
        if (stations != null && !stations.isEmpty()) {
            this.stations.addAll(stations);
        }
    }

    public StationsApprovedEvent(ByteString companyId,
                                 List<Station> stations,
                                 List<StationFlag> stationFlags,
                                 List<StationReinstall> stationReinstalls) {
        super(companyId);
        // Stations must be non-empty and flags non-null; the reinstall list is passed on
        // unchecked.
        ArgumentAssertion.mustNotBeNullOrEmpty(stations, "stations");
        ArgumentAssertion.mustNotBeNull(stationFlags, "stationFlags");
        this.userName = "system";
        // Each station gets its own snapshot, which takes from the shared flag and reinstall lists
        // only the entries that match its id.
        stations.stream()
                .map(station -> new StationSnapshotWithFlags(station, stationFlags, stationReinstalls))
                .forEach(this.stations::add);
    }

    public String getUserName() {
        return userName;
    }

    public List<StationSnapshotWithFlags> getStations() {
        return stations;
    }

    /**
     * Derived from the stations, so it is kept out of the JSON output.
     */
    @JsonIgnore
    public List<ByteString> getStationIds() {
        return stations.stream().map(StationSnapshot::getId).collect(Collectors.toList());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StationsApprovedEvent that = (StationsApprovedEvent) o;
        // Does not call super.equals; it reads the timestamp and company id through the getters
        // instead, and the list comparison depends on order.
        return Objects.equal(this.getTimestamp(), that.getTimestamp()) &&
            Objects.equal(this.getCompanyId(), that.getCompanyId()) &&
            Objects.equal(this.userName, that.userName) &&
            Objects.equal(this.stations, that.stations);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getTimestamp(), getCompanyId(), userName, stations);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("companyEvent", super.toString())
            .add("userName", userName)
            .add("stations", stations)
            .toString();
    }
}
