/*
 * An event tied to a company, recording that a legacy station was deleted, with the station
 * optionally named. The one-argument constructor leaves the station id null, and stationId() wraps
 * it in an Optional, so callers must handle the case where it is absent.
 */
package com.avast.bc.migration.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Optional;

public class LegacyStationDeleted extends CompanyEvent {
	private final ByteString stationId;

	public LegacyStationDeleted(ByteString companyId) {
		super(companyId);
		stationId = null;
	}

	public LegacyStationDeleted(ByteString companyId, ByteString stationId) {
		super(companyId);
		this.stationId = stationId;
	}

	/**
	 * Returns an empty Optional when the event was built with the constructor that takes only the
	 * company id.
	 */
	public Optional<ByteString> stationId() {
		return Optional.ofNullable(stationId);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		LegacyStationDeleted that = (LegacyStationDeleted) o;
		// Guava Objects.equal treats two null station ids as equal.
		return Objects.equal(stationId, that.stationId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(stationId);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("stationId", IdUtil.idAsString(stationId)).toString();
	}
}
