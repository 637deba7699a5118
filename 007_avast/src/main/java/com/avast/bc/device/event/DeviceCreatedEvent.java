/*
 * Carries the id of a newly created device as a company-scoped event, tagged for the event bus
 * with the "Device.created" identifier, and can be rebuilt from JSON through the annotated
 * constructor.
 */
package com.avast.bc.device.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * CompanyEvent fired when device is created.
 */
@EventId("Device.created")
public class DeviceCreatedEvent extends CompanyEvent {

    private final ByteString deviceId;

    /**
     * Jackson calls this constructor when deserializing, mapping the "companyId" and "deviceId"
     * JSON properties; the company id is handed to the parent event.
     */
    @JsonCreator
    public DeviceCreatedEvent(@JsonProperty("companyId") ByteString companyId,
                              @JsonProperty("deviceId") ByteString deviceId) {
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

    /**
     * Hash and equality use deviceId alone, and the company id held by the parent is never
     * compared, so two events for one device id match even when their company ids differ.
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
            DeviceCreatedEvent other = (DeviceCreatedEvent) obj;
            return Objects.equal(this.deviceId, other.deviceId);
        }
    }
}
