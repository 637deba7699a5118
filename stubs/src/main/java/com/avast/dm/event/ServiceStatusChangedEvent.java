// Small replacement written for this project: device management's event that a service changed its status on a device.
package com.avast.dm.event;

import com.avast.dm.model.EndpointService;
import com.avast.dm.model.ServiceBridgeStatus;
import com.google.protobuf.ByteString;

public final class ServiceStatusChangedEvent extends DmEvent {

    private final ByteString companyId;
    private final ByteString deviceId;
    private final EndpointService service;
    private final ServiceBridgeStatus status;
    private final Boolean enabled;

    public ServiceStatusChangedEvent(ByteString companyId, ByteString deviceId, EndpointService service,
            ServiceBridgeStatus status, Boolean enabled) {
        this.companyId = companyId;
        this.deviceId = deviceId;
        this.service = service;
        this.status = status;
        this.enabled = enabled;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public EndpointService getService() {
        return service;
    }

    public ServiceBridgeStatus getStatus() {
        return status;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    @Override
    public ByteString getSource() {
        return companyId;
    }

    @Override
    public String toString() {
        return "ServiceStatusChangedEvent{service=" + service + ", status=" + status + ", enabled=" + enabled + "}";
    }
}
