/*
 * Carries a single mutable reinstall time, exposed through a plain getter and setter.
 */
package com.avast.bc.device.model;

public class DeviceReinstallView {

    private long reinstallTime;

    public long getReinstallTime() {
        return reinstallTime;
    }

    public void setReinstallTime(long reinstallTime) {
        this.reinstallTime = reinstallTime;
    }

}
