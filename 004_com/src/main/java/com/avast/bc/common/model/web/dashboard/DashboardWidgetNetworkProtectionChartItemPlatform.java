package com.avast.bc.common.model.web.dashboard;

import com.avast.bc.common.model.db.StationPlatform;

/**
 * One bar of the network protection chart: a platform and the number of its protected stations.
 */
public class DashboardWidgetNetworkProtectionChartItemPlatform {
    private StationPlatform platform;
    private int count;

    public DashboardWidgetNetworkProtectionChartItemPlatform() {
    }

    public DashboardWidgetNetworkProtectionChartItemPlatform(StationPlatform platform, int count) {
        this.platform = platform;
        this.count = count;
    }

    public StationPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(StationPlatform platform) {
        this.platform = platform;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Adds one station to the count.
     */
    public void incCount() {
        this.count++;
    }
}
