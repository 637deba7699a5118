// Small replacement written for this project: one patch of a device as the patch service reports it.
package com.avast.business.patch.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PatchDetails {

    private final UUID patchGuid;
    private final ComputedStatus status;
    private final Severity severity;

    @JsonCreator
    public PatchDetails(@JsonProperty("patchGuid") UUID patchGuid,
                        @JsonProperty("status") ComputedStatus status,
                        @JsonProperty("severity") Severity severity) {
        this.patchGuid = patchGuid;
        this.status = status;
        this.severity = severity;
    }

    public UUID getPatchGuid() {
        return patchGuid;
    }

    public ComputedStatus getStatus() {
        return status;
    }

    public Severity getSeverity() {
        return severity;
    }
}
