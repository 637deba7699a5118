// Small replacement written for this project: the VPN service's event that the VPN service of a device registered.
package com.avast.business.vpn.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VpnRegisteredEvent {

    private final UUID deviceId;

    @JsonCreator
    public VpnRegisteredEvent(@JsonProperty("deviceId") UUID deviceId) {
        this.deviceId = deviceId;
    }

    public UUID getDeviceId() {
        return deviceId;
    }
}
