/*
 * Request body for device registration carrying one device UUID, bound from the JSON property
 * deviceId through the constructor; @NotNull lets bean validation reject a missing id.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.registration.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.UUID;

import javax.validation.constraints.NotNull;

@ApiModel
public class RegistrationRequestResource {

    @NotNull
    @ApiModelProperty(
            value = "An identification of a device where AV is installed",
            example = "d17b4d20-1163-475e-af4f-f0da36386b76",
            required = true
    )
    private final UUID deviceId;

    public RegistrationRequestResource(@JsonProperty("deviceId") UUID deviceId) {
        this.deviceId = deviceId;
    }

    public UUID getDeviceId() {
        return deviceId;
    }

    /**
     * Delegates to Object's toString, so the output shows the class name and hash, not the device
     * id.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
