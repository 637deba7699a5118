package com.avast.bc.web.webservice.model;

import com.avast.bc.device.model.ServiceStatus;
import com.avast.dm.model.EndpointService;

/**
 * One service of a device and its status, as the device overview shows it.
 */
public class DeviceServiceResource {

    private final EndpointService type;
    private final ServiceStatus status;

    public DeviceServiceResource(EndpointService type, ServiceStatus status) {
        this.type = type;
        this.status = status;
    }

    public EndpointService getType() {
        return type;
    }

    public ServiceStatus getStatus() {
        return status;
    }
}
