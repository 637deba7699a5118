/*
 * Base for service-on-device events: the constructor copies the company id, device id and service
 * type out of a DeviceServiceRecord, and subclasses add their own fields on top of these.
 */
package com.avast.bc.device.event;

import com.avast.bc.device.impl.DeviceServiceRecord;
import com.avast.bc.event.CompanyEvent;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.Objects;

/**
 * Abstract parent class for events that affect a service on a device.
 */
public abstract class DeviceServiceEvent extends CompanyEvent {

    private final ByteString deviceId;

    private final EndpointService endpointService;

    public DeviceServiceEvent(DeviceServiceRecord serviceInfo) {
        super(serviceInfo.getCompanyId());
        this.deviceId = serviceInfo.getDeviceId();
        this.endpointService = serviceInfo.getType();
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public EndpointService getEndpointService() {
        return endpointService;
    }

    /**
     * Uses getClass rather than instanceof, so events of two different subclasses never compare
     * equal even for the same device and service; the company id is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceServiceEvent that = (DeviceServiceEvent)o;
        return Objects.equals(deviceId, that.deviceId) &&
                endpointService == that.endpointService;
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId, endpointService);
    }
}
