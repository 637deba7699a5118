/*
 * Immutable company event that says whether a device, named by its id, needs an antivirus restart.
 * Equality and hash use only deviceId and active; companyId is not compared.
 */
package com.avast.bc.station.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

public final class AvRestartRequiredEvent extends CompanyEvent {

    private final boolean active;
    private final ByteString deviceId;

    public AvRestartRequiredEvent(ByteString companyId, ByteString deviceId, boolean active) {
        super(companyId);
        // Rejecting a null or empty deviceId lets equals and hashCode dereference it without
        // checks.
        ArgumentAssertion.mustNotBeNullOrEmpty(deviceId, "deviceId");
        this.deviceId = deviceId;
        this.active = active;
    }

    public boolean getActive() {
        return active;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("deviceId", deviceId).add("restart required", active).toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because the class is final, instanceof matches only this exact type.
        if (!(obj instanceof AvRestartRequiredEvent)) {
            return false;
        }

        final AvRestartRequiredEvent that = (AvRestartRequiredEvent) obj;
        if (!deviceId.equals(that.deviceId)) {
            return false;
        }
        if (active != that.active) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = result * 37 + deviceId.hashCode();
        // The boolean adds 1 or 0, so two events for the same device with opposite flags hash
        // differently.
        result = result * 37 + (active ? 1 : 0);
        return result;
    }
}
