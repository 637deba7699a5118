/*
 * Report wrapper around a list of Device entries, exposed under the JSON name "infectedDevices"
 * and identified by REPORT_ID. It does no ranking or trimming, so the list keeps whatever order
 * and length the caller built.
 */
package com.avast.bc.report.infection.model;

import com.avast.bc.report.common.model.Device;
import com.avast.bc.report.common.model.ReportDto;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

/**
 * Devices with the most infections.
 */
public class TopInfectedDevices implements ReportDto {

    public static final String REPORT_ID = "TopInfectedDevices";

    private final List<Device> devices;

    /**
     * Stores the list as passed, with no null check and no copy, so later changes to the caller's
     * list show through in this report.
     */
    @JsonCreator
    public TopInfectedDevices(@JsonProperty("infectedDevices") List<Device> devices) {
        this.devices = devices;
    }

    public List<Device> getInfectedDevices() {
        return devices;
    }

    /**
     * Equality follows List.equals, comparing devices pairwise in order.
     */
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
        final TopInfectedDevices other = (TopInfectedDevices) obj;
        return
                Objects.equal(this.devices, other.devices);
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
