/*
 * Carries the company-scoped event for a device whose virus definitions have gone a number of days
 * without an update. The company id goes to CompanyEvent, the device id is kept as given, and the
 * day count is checked before it is stored. toString, hashCode and equals use only the device id
 * and the days.
 */
package com.avast.bc.avm.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Event fired when Virus Definitions (VPS) on a device are out of date.
 */
public final class AvVpsOutOfDateEvent extends CompanyEvent {

    private final ByteString deviceId;
    private final int days;

    public AvVpsOutOfDateEvent(ByteString companyId, ByteString deviceId, int daysNumber) {
        super(companyId);
        this.deviceId = deviceId;

        // The check is placed after super and the device id because Java demands the super call
        // first. It guards against negative day counts.
        ArgumentAssertion.mustNotBeNegative(daysNumber, "Number of days");
        this.days = daysNumber;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    /**
     * @return number of days from last virus definitions update
     */
    public int getDays() {
        return days;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("deviceId", IdUtil.idAsString(deviceId))
            .add("days", days)
            .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deviceId, days);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AvVpsOutOfDateEvent other = (AvVpsOutOfDateEvent) obj;
        // Two events for the same device and days are equal even when their company ids differ.
        return Objects.equal(deviceId, other.deviceId)
            && Objects.equal(days, other.days);
    }
}
