/*
 * An immutable domain event saying that a station's virus chest changed, and whether it now holds
 * unread items. It compares by value, using the inherited station id and the unread flag, so equal
 * events hash alike.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.google.common.base.Objects;

public final class VirusChestChangedEvent extends StationDomainEvent {
  private final boolean hasUnReads;

  public VirusChestChangedEvent(Station station, boolean hasUnReads) {
    super(station);
    this.hasUnReads = hasUnReads;
  }

  public boolean hasUnReads() {
    return hasUnReads;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("stationId", getStationId())
        .add("hasUnReads", hasUnReads)
        .toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof VirusChestChangedEvent)) {
      return false;
    }

    VirusChestChangedEvent that = (VirusChestChangedEvent)o;


    if (!getStationId().equals(that.getStationId())) {
      return false;
    }
    return hasUnReads == that.hasUnReads;

  }

  @Override
  public int hashCode() {
    int result = 17;
    // This is the 17/37 scheme over the same two fields that equals compares. For example, with a
    // station-id hash h and hasUnReads true, the result is 37 * (37 * 17 + h) + 1 = 37 * (629 + h)
    // + 1.
    result = 37 * result + getStationId().hashCode();
    result = 37 * result + (hasUnReads ? 1 : 0);
    return result;
  }
}
