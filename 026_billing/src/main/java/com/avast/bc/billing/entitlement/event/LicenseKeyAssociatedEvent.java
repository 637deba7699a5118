/*
 * Company event recording that a license key was associated with a company, registered on the
 * event bus under a fixed id and constructible by Jackson from JSON.
 */
package com.avast.bc.billing.entitlement.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * The string here, not the class name, identifies the event on the bus.
 */
@EventId("LicenseKeyAssociatedEvent")
public class LicenseKeyAssociatedEvent extends CompanyEvent {

	private final String newLicenseKey;

	/**
	 * Jackson uses this constructor, mapping the JSON fields companyId and newLicenseKey to its
	 * parameters.
	 */
	public LicenseKeyAssociatedEvent(@JsonProperty("companyId") ByteString companyId, @JsonProperty("newLicenseKey") String newLicenseKey) {
		super(companyId);
		this.newLicenseKey = newLicenseKey;
	}

	/**
	 * Used when the event time must be given explicitly instead of being left to the base class.
	 */
	public LicenseKeyAssociatedEvent(ByteString companyId, String newLicenseKey, long timestamp) {
		super(companyId, timestamp);
		this.newLicenseKey = newLicenseKey;
	}

	public String getNewLicenseKey() {
		return newLicenseKey;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof LicenseKeyAssociatedEvent)) {
			return false;
		}
		LicenseKeyAssociatedEvent that = (LicenseKeyAssociatedEvent) other;
		// Equality uses only the company id and the key, so two events that differ only in
		// timestamp are equal.
		return Objects.equal(companyId(), that.getCompanyId()) && Objects.equal(this.newLicenseKey, that.newLicenseKey);
	}

	@Override
	public int hashCode() {
		// Hashing only the key stays consistent with equals, because equal events always share the
		// key.
		return Objects.hashCode(newLicenseKey);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("companyId", IdUtil.idAsString(companyId())).add("newLicenseKey", newLicenseKey).toString();
	}
}
