// Small replacement written for this project: the patch service's event that a deployment of patches ended on a device.
package com.avast.business.patch.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.OffsetDateTime;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeployCompleted {

    private final UUID deviceId;
    private final OffsetDateTime timestamp;
    private final Boolean failure;
    private final boolean rebootRequired;
    private final boolean rebooted;

    @JsonCreator
    public DeployCompleted(@JsonProperty("deviceId") UUID deviceId,
                           @JsonProperty("timestamp") OffsetDateTime timestamp,
                           @JsonProperty("failure") Boolean failure,
                           @JsonProperty("rebootRequired") boolean rebootRequired,
                           @JsonProperty("rebooted") boolean rebooted) {
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        this.failure = failure;
        this.rebootRequired = rebootRequired;
        this.rebooted = rebooted;
    }

    public UUID getDeviceId() {
        return deviceId;
    }

    public OffsetDateTime getTimestamp() {
        return timestamp;
    }

    public Boolean getFailure() {
        return failure;
    }

    public boolean getRebootRequired() {
        return rebootRequired;
    }

    public boolean getRebooted() {
        return rebooted;
    }
}
