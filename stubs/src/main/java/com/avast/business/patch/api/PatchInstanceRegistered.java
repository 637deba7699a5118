// Small replacement written for this project: the patch service's event that the patch service of a device registered.
package com.avast.business.patch.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PatchInstanceRegistered {

    private final UUID deviceId;

    @JsonCreator
    public PatchInstanceRegistered(@JsonProperty("deviceId") UUID deviceId) {
        this.deviceId = deviceId;
    }

    public UUID getDeviceId() {
        return deviceId;
    }
}
