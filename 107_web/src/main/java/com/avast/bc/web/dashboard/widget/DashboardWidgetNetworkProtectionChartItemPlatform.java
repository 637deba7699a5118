package com.avast.bc.web.dashboard.widget;

import com.avast.business.api.device.DevicePlatform;

/**
 * One chart item of the network protection widget: a device platform and how many devices of the
 * company run on it.
 */
public class DashboardWidgetNetworkProtectionChartItemPlatform {

    private DevicePlatform platform;
    private int count;

    public DashboardWidgetNetworkProtectionChartItemPlatform() {
    }

    public DashboardWidgetNetworkProtectionChartItemPlatform(DevicePlatform platform, int count) {
        this.platform = platform;
        this.count = count;
    }

    public DevicePlatform getPlatform() {
        return platform;
    }

    public void setPlatform(DevicePlatform platform) {
        this.platform = platform;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
