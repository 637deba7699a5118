package com.avast.bc.device.model;

/**
 * Row from health report containing device count and corresponding device health
 */
public class DeviceHealthReportDbEntity {
    /**
     * One result row: a health state and the number of devices in it. The count is a boxed Integer
     * and may be null.
     */
    private DeviceHealth deviceHealth;
    private Integer deviceCount;

    public DeviceHealth getDeviceHealth() {
        return deviceHealth;
    }

    public void setDeviceHealth(DeviceHealth deviceHealth) {
        this.deviceHealth = deviceHealth;
    }

    public Integer getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(Integer deviceCount) {
        this.deviceCount = deviceCount;
    }
}
