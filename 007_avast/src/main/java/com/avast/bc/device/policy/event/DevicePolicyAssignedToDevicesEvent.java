/*
 * Keeps a device policy id and a list of device ids in final fields, and passes the company id up
 * to CompanyEvent. Equality and hashing use only those two fields, not the company id. toString
 * formats the policy id through IdUtil and prints the list with its own toString.
 */
package com.avast.bc.device.policy.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Objects;

public class DevicePolicyAssignedToDevicesEvent extends CompanyEvent {

    private final ByteString devicePolicyId;
    private final List<ByteString> devices;

    /**
     * The list is stored exactly as passed, with no copy. Later changes the caller makes to it
     * show through getDevices, equals and hashCode.
     */
    public DevicePolicyAssignedToDevicesEvent(ByteString companyId, ByteString devicePolicyId, List<ByteString> devices) {
        super(companyId);
        this.devicePolicyId = devicePolicyId;
        this.devices = devices;
    }

    public ByteString getDevicePolicyId() {
        return devicePolicyId;
    }

    public List<ByteString> getDevices() {
        return devices;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("devicePolicyId", IdUtil.idAsString(devicePolicyId))
                .add("device", devices)
                .toString();
    }

    /**
     * The instanceof check rejects null and lets a subclass instance compare equal. List.equals
     * depends on order, so devices [a, b] and [b, a] are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DevicePolicyAssignedToDevicesEvent)) {
            return false;
        }
        final DevicePolicyAssignedToDevicesEvent that = (DevicePolicyAssignedToDevicesEvent) obj;
        return Objects.equals(getDevicePolicyId(), that.getDevicePolicyId()) &&
                Objects.equals(getDevices(), that.getDevices());
    }

    /**
     * Objects.hash over the two fields works out to 31 * (31 + h(id)) + list.hashCode(), with a
     * null id counting as 0.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getDevicePolicyId(), getDevices());
    }

}
