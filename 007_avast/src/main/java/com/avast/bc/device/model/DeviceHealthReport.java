/*
 * Holds, for one company, a count of devices for each health state. Two reports are equal when
 * both the company id and the count map are equal.
 */
package com.avast.bc.device.model;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Map;

/**
 * Container for health reports for single company
 */
public class DeviceHealthReport {
    private ByteString companyId;
    /**
     * Map from health state to device count. Keys that are absent are not filled with zero here.
     */
    private Map<DeviceHealth, Integer> deviceCountByHealth;

    public DeviceHealthReport() {
    }

    /**
     * Keeps the given map reference and does not copy it, so later changes to that map show up in
     * this report.
     */
    public DeviceHealthReport(final ByteString companyId,
                              final Map<DeviceHealth, Integer> deviceCountByHealth) {
        this.companyId = companyId;
        this.deviceCountByHealth = deviceCountByHealth;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public Map<DeviceHealth, Integer> getDeviceCountByHealth() {
        return deviceCountByHealth;
    }

    public void setDeviceCountByHealth(Map<DeviceHealth, Integer> deviceCountByHealth) {
        this.deviceCountByHealth = deviceCountByHealth;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(companyId, deviceCountByHealth);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final DeviceHealthReport other = (DeviceHealthReport) obj;
        // Equality of the maps relies on the Map's own equals, which compares the mappings as
        // entries.
        return Objects.equal(companyId, other.companyId)
                && Objects.equal(deviceCountByHealth, other.deviceCountByHealth);
    }
}
