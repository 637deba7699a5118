/*
 * Announces that a company's device has gone unseen for a given number of days.
 * DmRiskCheckTransactionalService publishes it only when an offline risk check is a new
 * occurrence, using the primary or secondary threshold as the day count.
 */
package com.avast.bc.dm.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public final class DeviceOfflineEvent extends CompanyEvent
{
	private final ByteString deviceId;
	private final int days;

	public DeviceOfflineEvent(ByteString companyId, ByteString deviceId, int daysNumber)
	{
		super(companyId);
		this.deviceId = deviceId;
		// The day count must not be negative, and ArgumentAssertion checks it before it is stored.
		ArgumentAssertion.mustNotBeNegative(daysNumber, "Number of days");
		days = daysNumber;
	}

	public ByteString getDeviceId()
	{
		return deviceId;
	}

	public int getDays()
	{
		return days;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
		                  .add("deviceId", IdUtil.idAsString(deviceId))
		                  .add("days", days)
		                  .toString();
	}

	@Override
	public int hashCode()
	{
		// Equality and hash use only deviceId and days, not the inherited company id, so equal
		// events always share a hash.
		return Objects.hashCode(deviceId, days);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final DeviceOfflineEvent other = (DeviceOfflineEvent) obj;
		return Objects.equal(deviceId, other.deviceId)
				&& Objects.equal(days, other.days);
	}
}
