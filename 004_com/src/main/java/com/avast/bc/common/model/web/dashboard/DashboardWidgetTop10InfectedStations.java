/*
 * Top-stations widget registered under its own name, passing stations, count and max straight to
 * the shared parent.
 */
package com.avast.bc.common.model.web.dashboard;

import com.avast.bc.station.model.StationStatCounter;

import java.util.List;

public class DashboardWidgetTop10InfectedStations extends DashboardWidgetTopCountInfectedStations {

    public static final String widgetName = "dashboard_widget_top10_infected_stations";
    /**
     * Static and informational only; nothing here limits the stations list to 10 entries.
     */
    public static final int topCount = 10;

    public static String getWidgetName() {
        return widgetName;
    }

    public static int getTopCount() {
        return topCount;
    }

    public DashboardWidgetTop10InfectedStations(List<StationStatCounter> stations, long count, long max) {
        super(stations, count, max);
    }
}
