/*
 * Event tagged with the event bus id "Station.moved", listing station ids moved from one group to
 * another within a company. No field is validated, and all three stay null after the protected
 * no-argument constructor. Equality, hashing and toString use the id list and target group only.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.event.eventbus.EventId;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;

@EventId("Station.moved")
public class StationsMovedEvent extends CompanyEvent {

	private List<ByteString> stationIdList;
	private ByteString originalGroupId;
	private ByteString targetGroupId;

	public StationsMovedEvent(ByteString companyId, List<ByteString> stationIdList, ByteString originalGroupId,
		ByteString targetGroupId) {

		super(companyId);
		// The list is stored as given, so later changes to it are visible through
		// getStationIdList.
		this.stationIdList = stationIdList;
		this.targetGroupId = targetGroupId;
		this.originalGroupId = originalGroupId;
	}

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
		if (this == o) {
			return true;
		}
		if (!(o instanceof StationsMovedEvent)) {
			return false;
		}
		StationsMovedEvent that = (StationsMovedEvent) o;
		// originalGroupId is left out, so two moves of the same stations into the same group
		// compare equal whatever group they left; Objects.equal also handles the nulls the
		// no-argument constructor leaves.
		return Objects.equal(stationIdList, that.stationIdList) && Objects.equal(targetGroupId, that.targetGroupId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(stationIdList, targetGroupId);
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
			.add("stationList", stationIdList)
			.add("targetGroupId", targetGroupId)
			.toString();
	}
}
