/*
 * Signals that one device in a company was reinstalled, carrying only the device id beside the
 * company id passed to the parent event.
 */
package com.avast.bc.device.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Device was reinstalled.
 */
public class DeviceReinstalledEvent extends CompanyEvent {

    private final ByteString deviceId;

    public DeviceReinstalledEvent(ByteString companyId, ByteString deviceId) {
        super(companyId);
        this.deviceId = deviceId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    /**
     * Shows the id through IdUtil.idAsString and leaves the company id out of the text.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("deviceId", IdUtil.idAsString(deviceId))
                .toString();
    }

    /**
     * Hash and equality look at deviceId alone, so the company id plays no part in matching.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(deviceId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            DeviceReinstalledEvent other = (DeviceReinstalledEvent) obj;
            return Objects.equal(this.deviceId, other.deviceId);
        }
    }
}
