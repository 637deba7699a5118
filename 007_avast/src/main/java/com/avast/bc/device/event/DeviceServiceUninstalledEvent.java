/*
 * Reports that a service has been fully removed from a device, holding the device id and the
 * service next to the company id stored by the parent event; events are matched by device and
 * service only.
 */
package com.avast.bc.device.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.util.IdUtil;
import com.avast.dm.model.EndpointService;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Event fired when a service has been fully uninstalled from a device.
 */
public class DeviceServiceUninstalledEvent extends CompanyEvent {

    private final ByteString deviceId;

    private final EndpointService endpointService;

    public DeviceServiceUninstalledEvent(ByteString companyId,
                                         ByteString deviceId,
                                         EndpointService endpointService) {
        super(companyId);
        this.deviceId = deviceId;
        this.endpointService = endpointService;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public EndpointService getEndpointService() {
        return endpointService;
    }

    /**
     * The device id goes through IdUtil.idAsString; the company id is omitted from the text.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("deviceId", IdUtil.idAsString(deviceId))
                .add("endpointService", endpointService)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deviceId, endpointService);
    }

    /**
     * Compares the device id and service with Objects.equal, which treats two nulls as equal; an
     * event for another company with the same device and service still matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            DeviceServiceUninstalledEvent other = (DeviceServiceUninstalledEvent) obj;
            return Objects.equal(this.deviceId, other.deviceId)
                    && Objects.equal(this.endpointService, other.endpointService);
        }
    }
}
