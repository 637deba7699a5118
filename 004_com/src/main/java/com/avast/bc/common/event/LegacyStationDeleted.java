/*
 * Company event saying a legacy station was deleted, optionally naming the station. The
 * one-argument constructor leaves the station id absent, and the getter exposes it as an Optional.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.util.IdUtil;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Event that signals that a legacy station was removed.
 */
public class LegacyStationDeleted extends CompanyEvent {

  private final ByteString stationId;

  public LegacyStationDeleted(ByteString companyId) {
    super(companyId);
    this.stationId = null;
  }

  public LegacyStationDeleted(ByteString companyId, ByteString stationId) {
    super(companyId);
    this.stationId = stationId;
  }

  public Optional<ByteString> stationId() {
    // Returns Optional.empty() when the event was built without a station id.
    return Optional.ofNullable(stationId);
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LegacyStationDeleted that = (LegacyStationDeleted) o;
    // Only the station id is compared, so events for different companies with the same station id,
    // or two events without one, are equal.
    return Objects.equal(stationId, that.stationId);
  }

  public int hashCode() {
    return Objects.hashCode(stationId);
  }

  public String toString() {
    return Objects.toStringHelper(this)
        .add("stationId", IdUtil.idAsString(stationId))
        .toString();
  }
}
