/*
 * Network protection widget: a count of devices with business protection plus a collection of
 * per-platform chart items, all held as plain mutable properties.
 */
package com.avast.bc.common.model.web.dashboard;

import java.util.Collection;

public class DashboardWidgetNetworkProtection extends DashboardWidgetAbstract {
    /**
     * Registered as this class's type name in DashboardWidget and written in the widgetModel
     * property; because it and getWidgetName are static, Jackson does not emit them as ordinary
     * properties.
     */
    public static final String widgetName = "dashboard_widget_network_protection";

    public static String getWidgetName() {
        return widgetName;
    }

    private int devicesWithBusinessProtection;
    /**
     * Null unless set, and then left out of the JSON by the NON_NULL setting, whereas the int
     * count is always written and defaults to 0.
     */
    private Collection<DashboardWidgetNetworkProtectionChartItemPlatform> businessProtection;

    public DashboardWidgetNetworkProtection() {
    }

    public DashboardWidgetNetworkProtection(int devicesWithBusinessProtection, Collection<DashboardWidgetNetworkProtectionChartItemPlatform> businessProtection) {
        this.devicesWithBusinessProtection = devicesWithBusinessProtection;
        this.businessProtection = businessProtection;
    }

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
