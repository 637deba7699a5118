// Small replacement written for this project: the patch service's event that the patch states of a device changed.
package com.avast.business.patch.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PatchStatusesChanged {

    private final UUID deviceId;
    private final String machineName;
    private final Instant scanStartTime;
    private final List<PatchDetails> patches;

    @JsonCreator
    public PatchStatusesChanged(@JsonProperty("deviceId") UUID deviceId,
                                @JsonProperty("machineName") String machineName,
                                @JsonProperty("scanStartTime") Instant scanStartTime,
                                @JsonProperty("patches") List<PatchDetails> patches) {
        this.deviceId = deviceId;
        this.machineName = machineName;
        this.scanStartTime = scanStartTime;
        this.patches = patches == null ? Collections.emptyList() : Collections.unmodifiableList(patches);
    }

    public UUID getDeviceId() {
        return deviceId;
    }

    public String getMachineName() {
        return machineName;
    }

    public Instant getScanStartTime() {
        return scanStartTime;
    }

    public List<PatchDetails> getPatches() {
        return patches;
    }
}
