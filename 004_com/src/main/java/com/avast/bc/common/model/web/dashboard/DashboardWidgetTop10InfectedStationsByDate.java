/*
 * Date-specific top-stations widget: the parent's stations, count and max plus a requestedDate,
 * registered under its own name.
 */
package com.avast.bc.common.model.web.dashboard;

import com.avast.bc.station.model.StationStatCounter;

import java.util.List;

public class DashboardWidgetTop10InfectedStationsByDate extends DashboardWidgetTopCountInfectedStations {

    public static final String widgetName = "dashboard_widget_top10_infected_stations_by_date";
    /**
     * Informational only; the stations list length is not checked against it.
     */
    public static final int topCount = 10;

    public static String getWidgetName() {
        return widgetName;
    }

    public static int getTopCount() {
        return topCount;
    }

    /**
     * Stored as the caller supplies it; its unit is not fixed here, and this class does not filter
     * the stations against it.
     */
    private long requestedDate;

    public DashboardWidgetTop10InfectedStationsByDate(List<StationStatCounter> stations, long count, long max, long requestedDate) {
        super(stations, count, max);
        this.requestedDate = requestedDate;
    }

    public long getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(long requestedDate) {
        this.requestedDate = requestedDate;
    }
}
