/*
 * A request body that names a device id type and a target status, ENABLED or DISABLED. Unlike the
 * other resources here, its fields can be changed through setters, while Jackson still builds it
 * through the annotated constructor. Equality and hash code both use the same two fields.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.device.resource;

import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel("Request to change device service status.")
public final class DeviceChangeResource {

    @ApiModelProperty(value = "AV component in which the shield belongs to.", example = "AGENT_UUID")
    private DeviceIdType deviceIdType;

    @ApiModelProperty
    private Status status;

    @JsonCreator
    public DeviceChangeResource(
            @JsonProperty("deviceIdType") DeviceIdType deviceIdType,
            @JsonProperty("status") Status status) {
        this.deviceIdType = deviceIdType;
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public DeviceIdType getDeviceIdType() {
        return deviceIdType;
    }

    public void setDeviceIdType(DeviceIdType deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    @Override
    public String toString() {
        return "DeviceChangeResource{" + "deviceIdType=" + deviceIdType + ", status=" + status + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceChangeResource that = (DeviceChangeResource) o;
        // Both fields are enums, so == is enough and handles null on either side.
        return deviceIdType == that.deviceIdType && status == that.status;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Objects.hash(deviceIdType, status);
    }

    /**
     * The trailing comma after DISABLED is legal and adds no constant, so the enum has exactly two
     * values.
     */
    public enum Status {
        ENABLED,
        DISABLED,
    }
}
