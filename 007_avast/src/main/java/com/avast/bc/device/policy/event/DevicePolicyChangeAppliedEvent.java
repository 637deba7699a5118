/*
 * Small company-scoped event that carries one device policy id next to the company id given to
 * CompanyEvent. That id alone drives equals and hashCode, and toString formats it with IdUtil.
 */
package com.avast.bc.device.policy.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.Objects;

public class DevicePolicyChangeAppliedEvent extends CompanyEvent {

    private final ByteString devicePolicyId;

    public DevicePolicyChangeAppliedEvent(ByteString companyId, ByteString devicePolicyId) {
        super(companyId);
        this.devicePolicyId = devicePolicyId;
    }

    public ByteString getDevicePolicyId() {
        return devicePolicyId;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("devicePolicyId", IdUtil.idAsString(devicePolicyId))
                .toString();
    }

    /**
     * The instanceof check also rejects null and admits subclasses. The ids are read through the
     * getter on both sides.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DevicePolicyChangeAppliedEvent)) {
            return false;
        }
        final DevicePolicyChangeAppliedEvent that = (DevicePolicyChangeAppliedEvent) obj;
        return Objects.equals(getDevicePolicyId(), that.getDevicePolicyId());
    }

    /**
     * Objects.hash wraps the id in a one-element array, giving 31 + devicePolicyId.hashCode(), or
     * 31 when the id is null.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getDevicePolicyId());
    }

}
