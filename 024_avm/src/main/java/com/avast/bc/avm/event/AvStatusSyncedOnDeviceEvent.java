/*
 * Models the company-scoped event raised when a device reports its AV status. Besides the company
 * id given to CompanyEvent, it carries only the device id.
 */
package com.avast.bc.avm.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Event fired when there was an AV status synced on device (=device reported its actual AV status to BC).
 */
public class AvStatusSyncedOnDeviceEvent extends CompanyEvent {

    private final ByteString deviceId;

    public AvStatusSyncedOnDeviceEvent(ByteString companyId, ByteString deviceId) {
        super(companyId);
        this.deviceId = deviceId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("deviceId", IdUtil.idAsString(deviceId))
                .toString();
    }

    @Override
    public int hashCode() {
        // Hashing and equality use only the device id. The company id held by CompanyEvent is not
        // compared.
        return Objects.hashCode(deviceId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class is not final, and getClass is used rather than instanceof, so a subclass
        // instance never equals a base-class one.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AvStatusSyncedOnDeviceEvent other = (AvStatusSyncedOnDeviceEvent) obj;
        return Objects.equal(deviceId, other.deviceId);
    }
}
