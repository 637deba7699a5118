/*
 * Company event listing the station ids moved from one group to another. Equality and hashing
 * consider only the station id list and the target group.
 */
package com.avast.bc.station.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;

@EventId("Station.moved")
public class StationsMovedEvent extends CompanyEvent {

    private List<ByteString> stationIdList;
    private ByteString originalGroupId;
    private ByteString targetGroupId;

    public StationsMovedEvent(ByteString companyId, List<ByteString> stationIdList, ByteString originalGroupId, ByteString targetGroupId) {
        super(companyId);
        // The caller's list is stored as given, so changes to it show through getStationIdList.
        this.stationIdList = stationIdList;
        this.targetGroupId = targetGroupId;
        this.originalGroupId = originalGroupId;
    }

    /**
     * Leaves the id list and both group ids null.
     */
    protected StationsMovedEvent() {
    }

    public List<ByteString> getStationIdList() {
        return stationIdList;
    }

    public ByteString getTargetGroupId() {
        return targetGroupId;
    }

    public ByteString getOriginalGroupId() {
        return originalGroupId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof StationsMovedEvent))
            return false;
        StationsMovedEvent that = (StationsMovedEvent) o;
        // The original group takes no part, so moves of the same stations into the same group from
        // different groups are equal; the order of the list matters.
        return Objects.equal(stationIdList, that.stationIdList) &&
            Objects.equal(targetGroupId, that.targetGroupId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(stationIdList, targetGroupId);
    }

    @Override
    public String toString() {
        // Shows only the station ids and the target group.
        return MoreObjects.toStringHelper(this)
            .add("stationList", stationIdList)
            .add("targetGroupId", targetGroupId)
            .toString();
    }
}
