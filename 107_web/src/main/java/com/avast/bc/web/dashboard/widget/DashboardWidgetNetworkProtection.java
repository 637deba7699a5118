/*
 * Widget for network protection: a count of devices with business protection and per-platform
 * chart items. It can be built empty and filled through setters, or built whole.
 */
package com.avast.bc.web.dashboard.widget;

import java.util.Collection;

public class DashboardWidgetNetworkProtection extends DashboardWidgetAbstract {

    /**
     * Registered in DashboardWidget as this class's JSON type name.
     */
    public static final String widgetName = "dashboard_widget_network_protection";

    public static String getWidgetName() {
        return widgetName;
    }

    /**
     * Leaves the count at 0 and the collection null until the setters are called.
     */
    public DashboardWidgetNetworkProtection() {
    }

    public DashboardWidgetNetworkProtection(int devicesWithBusinessProtection, Collection<DashboardWidgetNetworkProtectionChartItemPlatform> businessProtection) {
        this.devicesWithBusinessProtection = devicesWithBusinessProtection;
        this.businessProtection = businessProtection;
    }

    /**
     * These fields are declared after the constructors but initialised by them like any others.
     */
    private int devicesWithBusinessProtection;
    private Collection<DashboardWidgetNetworkProtectionChartItemPlatform> businessProtection;

    public int getDevicesWithBusinessProtection() {
        return devicesWithBusinessProtection;
    }

    public void setDevicesWithBusinessProtection(int devicesWithBusinessProtection) {
        this.devicesWithBusinessProtection = devicesWithBusinessProtection;
    }

    public Collection<DashboardWidgetNetworkProtectionChartItemPlatform> getBusinessProtection() {
        return businessProtection;
    }

    public void setBusinessProtection(Collection<DashboardWidgetNetworkProtectionChartItemPlatform> businessProtection) {
        this.businessProtection = businessProtection;
    }
}
