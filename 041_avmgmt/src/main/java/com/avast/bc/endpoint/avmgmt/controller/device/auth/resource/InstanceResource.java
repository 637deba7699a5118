/*
 * Holds the device id bound from the request's "deviceId" property, under a Bean Validation
 * NotNull constraint.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.auth.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

/**
 * The device instance that authenticates with its auth token.
 */
public class InstanceResource {

    @NotNull
    @JsonProperty("deviceId")
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
