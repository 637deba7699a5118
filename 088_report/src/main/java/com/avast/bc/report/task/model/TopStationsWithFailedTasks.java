/*
 * A report result that lists devices under the report id "TopStationsWithFailedTasks". Jackson
 * builds it from the "devices" property, and getReportId returns the same constant for every
 * instance. Two results are equal when their device lists are equal.
 */
package com.avast.bc.report.task.model;

import com.avast.bc.report.common.model.Device;
import com.avast.bc.report.common.model.ReportDto;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

/**
 * Devices with the most failed tasks.
 */
public class TopStationsWithFailedTasks implements ReportDto {

    /**
     * getReportId returns this constant, so the id depends on the class and not on the data.
     */
    public static final String REPORT_ID = "TopStationsWithFailedTasks";

    private final List<Device> devices;

    @JsonCreator
    public TopStationsWithFailedTasks(@JsonProperty("devices") List<Device> devices) {
        // The list is kept as given and not copied, so later changes to the caller's list show
        // through getDevices, equals and hashCode.
        this.devices = devices;
    }

    public List<Device> getDevices() {
        return devices;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(devices);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TopStationsWithFailedTasks other = (TopStationsWithFailedTasks) obj;
        // List equality compares elements in order, so the same devices in a different order make
        // the results unequal; two null lists are equal.
        return Objects.equal(this.devices, other.devices);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("devices", devices)
                .toString();
    }

    @Override
    public String getReportId() {
        return REPORT_ID;
    }
}
