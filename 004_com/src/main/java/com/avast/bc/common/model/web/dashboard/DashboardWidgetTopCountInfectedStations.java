/*
 * Shared base for the top-stations widgets, holding the ranked list of station counters, a count
 * and a max as mutable properties. Subclasses fill them through the three-argument constructor.
 */
package com.avast.bc.common.model.web.dashboard;

import com.avast.bc.station.model.StationStatCounter;

import java.util.List;

public abstract class DashboardWidgetTopCountInfectedStations extends DashboardWidgetAbstract {
    private List<StationStatCounter> stations;
    /**
     * Stored as given; nothing here derives it from the stations list or relates it to max.
     */
    private long count;
    private long max;

    public DashboardWidgetTopCountInfectedStations() {
    }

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
     * The parameter is named total but writes count, and the JSON property stays count because it
     * follows the setter name.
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
