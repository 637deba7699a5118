/*
 * Carries the patch summary report. For each of the missing, failed, deployed and scheduled states
 * it holds the total number of patches and the number of devices with at least one patch in that
 * state. The values are fixed at construction. The JSON property names on the constructor let
 * Jackson rebuild the object from its serialized form.
 */
package com.avast.bc.report.patch.model;

import com.avast.bc.report.common.model.ReportDto;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PatchesInNumbers implements ReportDto {
    /**
     * Every instance reports this same ID, unlike PatchTable, whose ID varies by table.
     */
    public static final String REPORT_ID = "PatchesInNumbers";

    /**
     * Each status has a pair of fields: the first sums patches over devices and the second counts
     * devices; for example, 3 and 2 missing patches on two devices give 5 and 2.
     */
    private final int missingPatchesCount;
    private final int missingPatchesOnDevicesCount;

    private final int failedPatchesCount;
    private final int failedPatchesOnDevicesCount;

    private final int deployedPatchesCount;
    private final int deployedPatchesOnDevicesCount;

    private final int scheduledPatchesCount;
    private final int scheduledPatchesOnDevicesCount;


    /**
     * Parameters come in status pairs, patch total then device total, in the order missing,
     * failed, deployed, scheduled; callers passing positional arguments must keep that order.
     */
    @JsonCreator
    public PatchesInNumbers(@JsonProperty("missingPatchesCount") int missingPatchesCount,
                            @JsonProperty("missingPatchesOnDevicesCount") int missingPatchesOnDevicesCount,
                            @JsonProperty("failedPatchesCount") int failedPatchesCount,
                            @JsonProperty("failedPatchesOnDevicesCount") int failedPatchesOnDevicesCount,
                            @JsonProperty("deployedPatchesCount") int deployedPatchesCount,
                            @JsonProperty("deployedPatchesOnDevicesCount") int deployedPatchesOnDevicesCount,
                            @JsonProperty("scheduledPatchesCount") int scheduledPatchesCount,
                            @JsonProperty("scheduledPatchesOnDevicesCount") int scheduledPatchesOnDevicesCount) {
        this.missingPatchesCount = missingPatchesCount;
        this.missingPatchesOnDevicesCount = missingPatchesOnDevicesCount;

        this.failedPatchesCount = failedPatchesCount;
        this.failedPatchesOnDevicesCount = failedPatchesOnDevicesCount;

        this.deployedPatchesCount = deployedPatchesCount;
        this.deployedPatchesOnDevicesCount = deployedPatchesOnDevicesCount;

        this.scheduledPatchesCount = scheduledPatchesCount;
        this.scheduledPatchesOnDevicesCount = scheduledPatchesOnDevicesCount;
    }

    public int getMissingPatchesCount() {
        return missingPatchesCount;
    }

    public int getMissingPatchesOnDevicesCount() {
        return missingPatchesOnDevicesCount;
    }

    public int getFailedPatchesCount() {
        return failedPatchesCount;
    }

    public int getFailedPatchesOnDevicesCount() {
        return failedPatchesOnDevicesCount;
    }

    public int getDeployedPatchesCount() {
        return deployedPatchesCount;
    }

    public int getDeployedPatchesOnDevicesCount() {
        return deployedPatchesOnDevicesCount;
    }

    public int getScheduledPatchesCount() {
        return scheduledPatchesCount;
    }

    public int getScheduledPatchesOnDevicesCount() {
        return scheduledPatchesOnDevicesCount;
    }

    @Override
    public String getReportId() {
        return REPORT_ID;
    }
}
