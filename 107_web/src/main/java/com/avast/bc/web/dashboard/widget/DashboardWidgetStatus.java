/*
 * Widget for overall device status: a total, counts per device state, suspended devices, a
 * last-scan value and an in-network count. It can be built empty and filled through setters, or
 * built at once.
 */
package com.avast.bc.web.dashboard.widget;

public class DashboardWidgetStatus extends DashboardWidgetAbstract {

    /**
     * Registered in DashboardWidget as the JSON type name.
     */
    public static final String widgetName = "dashboard_widget_status";

    public static String getWidgetName() {
        return widgetName;
    }

    /**
     * Leaves every field at 0 until the setters are called.
     */
    public DashboardWidgetStatus() {
    }

    /**
     * The parameter order differs from the field order: lastScanTask and inNetwork come before
     * suspendedDevices. lastScanTask and suspendedDevices are both long, so swapping them at a
     * call site still compiles and silently stores each in the wrong field.
     */
    public DashboardWidgetStatus(long total, long devicesSafe, long devicesAwaitingActivation, long devicesAtRisk, long devicesInDanger, long lastScanTask, int inNetwork, long suspendedDevices) {
        this.total = total;
        this.devicesSafe = devicesSafe;
        this.devicesAwaitingActivation = devicesAwaitingActivation;
        this.devicesAtRisk = devicesAtRisk;
        this.devicesInDanger = devicesInDanger;
        this.lastScanTask = lastScanTask;
        this.inNetwork = inNetwork;
        this.suspendedDevices = suspendedDevices;
    }

    /**
     * Nothing here makes total equal the sum of the state counts; each value is stored as given.
     */
    private long total;
    private long devicesSafe;
    private long devicesAwaitingActivation;
    private long devicesAtRisk;
    private long devicesInDanger;
    private long suspendedDevices;
    private long lastScanTask;
    /**
     * The only int field; the rest are long.
     */
    private int inNetwork;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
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

    public long getSuspendedDevices() {
        return suspendedDevices;
    }

    public void setSuspendedDevices(long suspendedDevices) {
        this.suspendedDevices = suspendedDevices;
    }
}
