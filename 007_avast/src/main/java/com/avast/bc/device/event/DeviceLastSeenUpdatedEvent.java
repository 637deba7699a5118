/*
 * Reports a new last-seen instant for one device within a company, holding the device id and the
 * instant, and compares events by both.
 */
package com.avast.bc.device.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.time.Instant;

/**
 * Event sent when device last seen is updated.
 */
public class DeviceLastSeenUpdatedEvent extends CompanyEvent {

    private final ByteString deviceId;

    /**
     * Null is not rejected here; equals treats two null instants as equal.
     */
    private final Instant lastSeen;

    public DeviceLastSeenUpdatedEvent(ByteString companyId, ByteString deviceId, Instant lastSeen) {
        super(companyId);
        this.deviceId = deviceId;
        this.lastSeen = lastSeen;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public Instant getLastSeen() {
        return lastSeen;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("deviceId", IdUtil.idAsString(deviceId))
                .add("lastSeen", lastSeen)
                .toString();
    }

    /**
     * Hashes deviceId alone while equals also compares lastSeen; this stays consistent because
     * equal events share a device id, and two events for one device at different instants are
     * unequal yet share a hash.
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
            DeviceLastSeenUpdatedEvent other = (DeviceLastSeenUpdatedEvent) obj;
            return Objects.equal(this.deviceId, other.deviceId) && Objects.equal(lastSeen, other.lastSeen);
        }
    }
}
