/*
 * Company event listing the stations whose policy features changed. The id list is kept exactly as
 * passed in.
 */
package com.avast.bc.event;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;

public class StationsPolicyFeaturesChangedEvent extends CompanyEvent {

    private List<ByteString> stationIdList;

    public StationsPolicyFeaturesChangedEvent(ByteString tenantId, List<ByteString> stationsIdsList) {
        super(tenantId);
        this.stationIdList = stationsIdsList;
    }

    protected StationsPolicyFeaturesChangedEvent() {}

    public List<ByteString> getStationIdList() {
        return stationIdList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StationsPolicyFeaturesChangedEvent)) return false;
        StationsPolicyFeaturesChangedEvent that = (StationsPolicyFeaturesChangedEvent) o;
        // Equality and the hash use only the station list, so two events for different companies
        // or times with equal lists compare equal.
        return Objects.equal(stationIdList, that.stationIdList);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(stationIdList);
    }

    @Override
    public String toString() {
        // Replaces the base toString, so the output omits the company id and timestamp.
        return MoreObjects.toStringHelper(this).add("stationList", stationIdList).toString();
    }
}
