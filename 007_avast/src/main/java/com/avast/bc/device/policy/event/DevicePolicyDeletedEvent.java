/*
 * Company-scoped event holding a single device policy id, with the company id passed to
 * CompanyEvent. equals and hashCode depend on that id only and need an exact class match. toString
 * prints the raw ByteString.
 */
package com.avast.bc.device.policy.event;

import com.avast.bc.event.CompanyEvent;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class DevicePolicyDeletedEvent extends CompanyEvent {

    private final ByteString devicePolicyId;

    public DevicePolicyDeletedEvent(ByteString companyId, ByteString devicePolicyId) {
        super(companyId);
        this.devicePolicyId = devicePolicyId;
    }

    public ByteString getDevicePolicyId() {
        return devicePolicyId;
    }

    /**
     * Two events for different companies that carry the same policy id compare equal, because the
     * company id is not checked here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final DevicePolicyDeletedEvent that = (DevicePolicyDeletedEvent) o;

        return Objects.equal(devicePolicyId, that.devicePolicyId);
    }

    /**
     * Guava Objects.hashCode with one argument yields 31 + devicePolicyId.hashCode(), or 31 for a
     * null id.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(devicePolicyId);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("devicePolicyId", devicePolicyId)
                .toString();
    }

}
