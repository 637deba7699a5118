/*
 * Mutable holder that pairs a device id with a list of service entries. The list starts empty and
 * addService appends entries in call order. getServices returns that same live list, not a copy.
 */
package com.avast.bc.web.webservice.model;

import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;

public class DeviceServiceOverviewResource {

    private ByteString deviceId;
    private List<DeviceServiceResource> services = Lists.newArrayList();

    public ByteString getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(ByteString deviceId) {
        this.deviceId = deviceId;
    }

    public void addService(DeviceServiceResource serviceResource) {
        services.add(serviceResource);
    }

    public List<DeviceServiceResource> getServices() {
        return services;
    }

}
