// Small replacement written for this project: the patch service's event that a patch scan ended on a device.
package com.avast.business.patch.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;
import java.util.UUID;

/**
 * The service reports success as text; "1" means the scan succeeded.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScanCompleted {

    private final UUID deviceId;
    private final Instant scanStartTime;
    private final String success;

    @JsonCreator
    public ScanCompleted(@JsonProperty("deviceId") UUID deviceId,
                         @JsonProperty("scanStartTime") Instant scanStartTime,
                         @JsonProperty("success") String success) {
        this.deviceId = deviceId;
        this.scanStartTime = scanStartTime;
        this.success = success;
    }

    public UUID getDeviceId() {
        return deviceId;
    }

    public Instant getScanStartTime() {
        return scanStartTime;
    }

    public String getSuccess() {
        return success;
    }
}
