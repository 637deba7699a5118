/*
 * Records a station moving from one status to another; the station comes from the base event and
 * the two statuses are held here. The statuses can be replaced after construction through setters,
 * and neither the constructor nor the setters reject null.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class StationStatusChangedEvent extends StationDomainEvent {

	private StationStatus oldStatus;
	private StationStatus newStatus;

	public StationStatusChangedEvent(Station station, StationStatus oldStatus, StationStatus newStatus) {
		super(station);
		this.oldStatus = oldStatus;
		this.newStatus = newStatus;
	}

	public StationStatus getOldStatus() {
		return oldStatus;
	}

	public StationStatus getNewStatus() {
		return newStatus;
	}

	public ByteString getAffectedStationId() {
		return getStationId();
	}

	public void setOldStatus(final StationStatus oldStatus) {
		this.oldStatus = oldStatus;
	}

	public void setNewStatus(final StationStatus newStatus) {
		this.newStatus = newStatus;
	}

	@Override
	public String toString() {
		// Only the two statuses are printed; the station id does not appear in the string.
		return Objects.toStringHelper(this)
			.add("oldStatus", oldStatus)
			.add("newStatus", newStatus)
			.toString();
	}

	/**
	 * Compares the station id and the two statuses, so the same transition on different
	 * stations does not compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof StationStatusChangedEvent)) {
			return false;
		}
		StationStatusChangedEvent that = (StationStatusChangedEvent) o;
		return Objects.equal(getStationId(), that.getStationId())
			&& oldStatus == that.oldStatus && newStatus == that.newStatus;
	}

	@Override
	public int hashCode() {
		// The hash covers the same three values as equals; because the statuses have setters,
		// calling one changes the hash of an existing event.
		return Objects.hashCode(getStationId(), oldStatus, newStatus);
	}
}
