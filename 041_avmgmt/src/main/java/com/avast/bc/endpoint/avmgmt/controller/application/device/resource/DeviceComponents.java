/*
 * An immutable holder of a device's components, together with the device id, the id type, and
 * whether component installation is overridden rather than driven by policy. It serves both as the
 * response built by DeviceComponentsConverter.convert and as the input whose components are split
 * into features to install and to uninstall. Jackson creates it through the annotated constructor.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.device.resource;

import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Collection;

/**
 * Resource that holds a collection of components of a device.
 */
@ApiModel("Response model with a list of an antivirus components on a device.")
public class DeviceComponents {

    @ApiModelProperty(value = "Device identification.", example = "2387539f-ed51-48ac-8c44-18b59ecf4b95")
    private final String deviceId;

    @ApiModelProperty(value = "AV component in which the shield belongs to.", example = "AGENT_UUID")
    private final DeviceIdType deviceIdType;

    @ApiModelProperty(value = "Informs whether the components installation is controlled by policy settings or "
            + "the installation is overridden and controlled manually.", example = "false")
    private final boolean overrideStatus;

    @ApiModelProperty("Collection of antivirus components.")
    private final Collection<Component> components;

    @JsonCreator
    public DeviceComponents(@JsonProperty("deviceId") String deviceId,
            @JsonProperty( value = "deviceIdType", defaultValue = "AGENT_UUID") DeviceIdType deviceIdType,
            @JsonProperty("overrideStatus") boolean overrideStatus,
            @JsonProperty("components") Collection<Component> components) {
        this.deviceId = deviceId;
        this.deviceIdType = deviceIdType;
        this.overrideStatus = overrideStatus;
        this.components = components;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Collection<Component> getComponents() {
        return components;
    }

    public DeviceIdType getDeviceIdType() {
        return deviceIdType;
    }

    public boolean isOverrideStatus() {
        return overrideStatus;
    }

    /**
     * Includes the full component list and relies on Component.toString for each entry.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("deviceId", deviceId)
                .add("deviceIdType", deviceIdType)
                .add("overrideStatus", overrideStatus)
                .add("components", components)
                .toString();
    }
}
