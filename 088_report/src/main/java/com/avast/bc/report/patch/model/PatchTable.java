/*
 * Holds one named table of report rows, such as top devices or top applications, as a report DTO
 * that Jackson can rebuild through its annotated constructor.
 */
package com.avast.bc.report.patch.model;

import com.avast.bc.report.common.model.ReportDto;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PatchTable implements ReportDto {
    /**
     * These IDs double as the table name returned by getReportId, so the report ID tells the
     * consumer which table it is.
     */
    public static final String ID_TOP_DEVICES_FAILED_PATCHES = "TopDevicesFailedPatches";
    public static final String ID_TOP_DEVICES_DEPLOYED_PATCHES = "TopDevicesDeployedPatches";
    public static final String ID_TOP_DEVICES_MISSING_PATCHES = "TopDevicesMissingPatches";

    public static final String ID_TOP_PATCHED_APPLICATIONS = "TopPatchedApplications";
    public static final String ID_TOP_PATCHED_VENDORS = "TopPatchedVendors";

    private final String name;
    private final List<PatchTableRow> rows;

    @JsonCreator
    public PatchTable(
            @JsonProperty("name") String name,
            @JsonProperty("rows") List<PatchTableRow> rows) {
        this.name = name;
        // Stores the given list reference as is.
        this.rows = rows;
    }

    @Override
    public String getReportId() {
        return this.name;
    }

    public List<PatchTableRow> getRows() {
        return this.rows;
    }
}
