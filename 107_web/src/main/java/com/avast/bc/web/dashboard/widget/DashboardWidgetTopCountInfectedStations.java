/*
 * Mutable holder for a dashboard widget that carries a list of station counters plus two separate
 * totals, count and max. It is filled either through the three-argument constructor or through the
 * no-argument constructor followed by the setters.
 */
package com.avast.bc.web.dashboard.widget;

import com.avast.bc.station.model.StationStatCounter;

import java.util.List;

public abstract class DashboardWidgetTopCountInfectedStations extends DashboardWidgetAbstract {
    private List<StationStatCounter> stations;
    private long                     count;
    private long                     max;

    public DashboardWidgetTopCountInfectedStations() {
    }

    /**
     * Stores the given list reference without copying it, so later changes to the caller's list
     * show up in the widget.
     */
    public DashboardWidgetTopCountInfectedStations(List<StationStatCounter> stations, long count, long max) {
        this.stations = stations;
        this.count = count;
        this.max = max;
    }

    public List<StationStatCounter> getStations() {
        return stations;
    }

    public void setStations(List<StationStatCounter> stations) {
        this.stations = stations;
    }

    public long getCount() {
        return count;
    }

    /**
     * Nothing checks count against max or against the list size, so callers must keep them
     * consistent.
     */
    public void setCount(long total) {
        this.count = total;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }

}
