/*
 * Carries two policy ids: devicePolicyId and insteadUseDevicePolicyId. The company id goes to
 * CompanyEvent. Both ids, and not the company id, define equals and hashCode. Either id may be
 * null without throwing in equals, hashCode or toString.
 */
package com.avast.bc.device.policy.event;

import com.avast.bc.event.CompanyEvent;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class DevicePolicyBeingDeletedEvent extends CompanyEvent {

    private final ByteString devicePolicyId;
    private final ByteString insteadUseDevicePolicyId;

    public DevicePolicyBeingDeletedEvent(ByteString companyId, ByteString devicePolicyId, ByteString insteadUseDevicePolicyId) {
        super(companyId);
        this.devicePolicyId = devicePolicyId;
        this.insteadUseDevicePolicyId = insteadUseDevicePolicyId;
    }

    public ByteString getDevicePolicyId() {
        return devicePolicyId;
    }

    public ByteString getInsteadUseDevicePolicyId() {
        return insteadUseDevicePolicyId;
    }

    /**
     * Both ByteString objects are printed directly, with no IdUtil formatting, so the output is
     * ByteString's own toString form.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("devicePolicyId", devicePolicyId)
                .add("insteadUseDevicePolicyId", insteadUseDevicePolicyId)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(devicePolicyId, insteadUseDevicePolicyId);
    }

    /**
     * Requires the exact same class and then compares both ids in order. Two events with the same
     * devicePolicyId but different replacement ids are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final DevicePolicyBeingDeletedEvent other = (DevicePolicyBeingDeletedEvent) obj;
        return Objects.equal(this.devicePolicyId, other.devicePolicyId) && Objects.equal(this.insteadUseDevicePolicyId, other.insteadUseDevicePolicyId);
    }

}
