/*
 * Carries the devices removed from one company as an event-bus event under the "Device.removed"
 * id. The JSON creator constructor lets Jackson rebuild the event from its companyId and devices
 * properties. The single-device constructor wraps one device in a one-element list. Equality, hash
 * and string form depend only on the device collection.
 */
package com.avast.bc.device.event;

import com.avast.bc.device.model.Device;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Event fired when devices are removed. The event contains the removed devices.
 */
@EventId("Device.removed")
public class DevicesRemovedEvent extends CompanyEvent {

    private final Collection<Device> devices;

    @JsonCreator
    public DevicesRemovedEvent(@JsonProperty("companyId") ByteString companyId, @JsonProperty("devices") Collection<Device> devices) {
        super(companyId);
        this.devices = devices;
    }

    /**
     * Collections.singletonList gives a list that cannot be resized, so callers of getDevices must
     * not add or remove entries on events built here.
     */
    public DevicesRemovedEvent(ByteString companyId, Device device) {
        super(companyId);
        this.devices = Collections.singletonList(device);
    }

    public Collection<Device> getDevices() {
        return devices;
    }

    /**
     * Converts each device id to its string form. Duplicate ids collapse into one entry, and an
     * empty collection gives an empty set.
     */
    public Set<String> getDeviceIdsAsString() {
        return devices.stream()
            .map(ByteStringPersistable::getId)
            .map(IdUtil::idAsString)
            .collect(Collectors.toSet());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(devices);
    }

    @Override
    public boolean equals(final Object obj) {
        if(this == obj) {
            return true;
        }

        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to an
        // instance of this class.
        if((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        final DevicesRemovedEvent other = (DevicesRemovedEvent) obj;
        return Objects.equal(this.devices, other.devices);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("devices", devices)
            .toString();
    }
}
