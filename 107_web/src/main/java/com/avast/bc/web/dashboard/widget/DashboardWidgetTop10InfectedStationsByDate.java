/*
 * Widget for the most infected stations on one day. It adds its JSON type name, a fixed top count
 * and the requested date to the shared station counters, count and max.
 */
package com.avast.bc.web.dashboard.widget;

import com.avast.bc.station.model.StationStatCounter;

import java.util.List;

public class DashboardWidgetTop10InfectedStationsByDate extends DashboardWidgetTopCountInfectedStations {

    public static final String widgetName = "dashboard_widget_top10_infected_stations_by_date";
    /**
     * The provider passes this as the limit to StationDao.
     */
    public static final int topCount = 10;

    public static String getWidgetName() {
        return widgetName;
    }

    public static int getTopCount() {
        return topCount;
    }

    /**
     * requestedDate is the instant the caller asked for, not the day bounds the provider computes
     * from it; count is the size after unmapped stations are dropped.
     */
    public DashboardWidgetTop10InfectedStationsByDate(List<StationStatCounter> stations, long count, long max, long requestedDate) {
        super(stations, count, max);
        this.requestedDate = requestedDate;
    }

    /**
     * Has a setter, unlike the inherited values, so it can be changed after construction.
     */
    private long requestedDate;

    public long getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(long requestedDate) {
        this.requestedDate = requestedDate;
    }
}
