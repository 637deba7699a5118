/*
 * Immutable report payload carrying two counts, removed devices and added devices, which Jackson
 * rebuilds through the annotated constructor. Every instance reports under the same fixed report
 * id.
 */
package com.avast.bc.report.device.model;

import com.avast.bc.report.common.model.ReportDto;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

public class DeviceOverview implements ReportDto {
    /**
     * getReportId returns this constant, so the id does not depend on the counts an instance
     * holds.
     */
    public static final String REPORT_ID = "DeviceOverview";

    private final long removedCount;
    private final long addedCount;

    /**
     * Jackson matches the JSON properties "removedCount" and "addedCount" to these parameters by
     * name, so JSON field order does not matter.
     */
    @JsonCreator
    public DeviceOverview(@JsonProperty("removedCount") long removedCount, @JsonProperty("addedCount") long addedCount) {
        this.removedCount = removedCount;
        this.addedCount = addedCount;
    }

    public long getRemovedCount() {
        return removedCount;
    }

    public long getAddedCount() {
        return addedCount;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("removedCount", removedCount)
                .add("addedCount", addedCount)
                .toString();
    }

    @Override
    public String getReportId() {
        return REPORT_ID;
    }
}
