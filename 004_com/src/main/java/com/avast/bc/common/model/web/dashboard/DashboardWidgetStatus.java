/*
 * Status widget summarising device health: an overall StationHealth, a total, counts of safe,
 * awaiting-activation, at-risk, in-danger and suspended devices, and a few further counters.
 * Values are stored as the caller gives them, through the full constructor or through individual
 * setters. Nothing here derives total from the per-state counts or checks that they add up. The
 * no-argument constructor leaves every number at 0 and overallStatus null, so a partly filled
 * instance writes those zeros while the null status is omitted.
 */
package com.avast.bc.common.model.web.dashboard;

import com.avast.bc.common.model.db.StationHealth;

public class DashboardWidgetStatus extends DashboardWidgetAbstract {

    /**
     * Type name written in widgetModel; static, so it is not written as a property itself.
     */
    public static final String widgetName = "dashboard_widget_status";

    public static String getWidgetName() {
        return widgetName;
    }

    /**
     * Only reference-typed field, and so the only one the NON_NULL setting can drop from the
     * output.
     */
    private StationHealth overallStatus;
    private long total;
    private long devicesSafe;
    private long devicesAwaitingActivation;
    private long devicesAtRisk;
    private long devicesInDanger;
    private long suspendedDevices;
    private long lastScanTask;
    /**
     * Declared as int, unlike the long device counts above, so it cannot hold values beyond
     * Integer.MAX_VALUE.
     */
    private int inNetwork;
    private int secureLinePossible;

    public DashboardWidgetStatus() {

    }

    /**
     * Arguments are positional and their order differs from the fields: lastScanTask, inNetwork
     * and secureLinePossible come before suspendedDevices, which is last. Because lastScanTask and
     * suspendedDevices are both long, swapping them still compiles; a suspended count of 3 passed
     * in the lastScanTask slot would quietly land in lastScanTask.
     */
    public DashboardWidgetStatus(StationHealth overallStatus, long total, long devicesSafe, long devicesAwaitingActivation, long devicesAtRisk,
                                 long devicesInDanger, long lastScanTask, int inNetwork, int secureLinePossible, long suspendedDevices) {
        this.total = total;
        this.overallStatus = overallStatus;
        this.devicesSafe = devicesSafe;
        this.devicesAwaitingActivation = devicesAwaitingActivation;
        this.devicesAtRisk = devicesAtRisk;
        this.devicesInDanger = devicesInDanger;
        this.lastScanTask = lastScanTask;
        this.inNetwork = inNetwork;
        this.secureLinePossible = secureLinePossible;
        this.suspendedDevices = suspendedDevices;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public StationHealth getOverallStatus() {
        return overallStatus;
    }

    public void setOverallStatus(StationHealth overallStatus) {
        this.overallStatus = overallStatus;
    }

    public long getDevicesSafe() {
        return devicesSafe;
    }

    public void setDevicesSafe(long devicesSafe) {
        this.devicesSafe = devicesSafe;
    }

    public long getDevicesAwaitingActivation() {
        return devicesAwaitingActivation;
    }

    public void setDevicesAwaitingActivation(long devicesAwaitingActivation) {
        this.devicesAwaitingActivation = devicesAwaitingActivation;
    }

    public long getDevicesAtRisk() {
        return devicesAtRisk;
    }

    public void setDevicesAtRisk(long devicesAtRisk) {
        this.devicesAtRisk = devicesAtRisk;
    }

    public long getDevicesInDanger() {
        return devicesInDanger;
    }

    public void setDevicesInDanger(long devicesInDanger) {
        this.devicesInDanger = devicesInDanger;
    }

    public long getLastScanTask() {
        return lastScanTask;
    }

    public void setLastScanTask(long lastScanTask) {
        this.lastScanTask = lastScanTask;
    }

    public int getInNetwork() {
        return inNetwork;
    }

    public void setInNetwork(int inNetwork) {
        this.inNetwork = inNetwork;
    }

    public int getSecureLinePossible() {
        return secureLinePossible;
    }

    public void setSecureLinePossible(int secureLinePossible) {
        this.secureLinePossible = secureLinePossible;
    }

    public long getSuspendedDevices() {
        return suspendedDevices;
    }

    public void setSuspendedDevices(long suspendedDevices) {
        this.suspendedDevices = suspendedDevices;
    }
}
