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
    private final UUID vendorId;
    private final String vendorName;
    private final UUID productFamilyId;
    private final String productFamilyName;

    @JsonCreator
    public PatchDetails(@JsonProperty("patchGuid") UUID patchGuid,
                        @JsonProperty("status") ComputedStatus status,
                        @JsonProperty("severity") Severity severity,
                        @JsonProperty("vendorId") UUID vendorId,
                        @JsonProperty("vendorName") String vendorName,
                        @JsonProperty("productFamilyId") UUID productFamilyId,
                        @JsonProperty("productFamilyName") String productFamilyName) {
        this.patchGuid = patchGuid;
        this.status = status;
        this.severity = severity;
        this.vendorId = vendorId;
        this.vendorName = vendorName;
        this.productFamilyId = productFamilyId;
        this.productFamilyName = productFamilyName;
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

    public UUID getVendorId() {
        return vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public UUID getProductFamilyId() {
        return productFamilyId;
    }

    public String getProductFamilyName() {
        return productFamilyName;
    }
}
