/*
 * Builds four dashboard widgets listing up to ten top infections or top infected stations for a
 * company, either undated or limited to a one-day window. getWidget and getWidgetByDate pick a
 * builder by widget name, and the names they accept match the sets returned by getWidgetNames and
 * getWidgetByDateNames. Each builder asks a DAO for at most 10 rows, then returns the list
 * together with its row count and its largest count. The dated builders first turn byDate into a
 * from/to pair with getDayFromByDate and getDayToByDate.
 */
package com.avast.bc.service.component.dashboard;

import com.avast.bc.common.api.datastorage.dao.InfectedItemDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.model.db.dashboard.InfectionStatCounter;
import com.avast.bc.station.model.StationStatCounter;
import com.avast.bc.common.model.web.dashboard.DashboardWidget;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetTop10InfectedStations;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetTop10InfectedStationsByDate;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetTop10Infections;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetTop10InfectionsByDate;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DashboardWidgetTopCountProvider extends DashboardWidgetAbstractProvider {

    private final InfectedItemDao infectedItemDao;
    private final StationDao stationDao;

    @Inject
    public DashboardWidgetTopCountProvider(InfectedItemDao infectedItemDao, StationDao stationDao) {
        this.infectedItemDao = infectedItemDao;
        this.stationDao = stationDao;
    }

    @Override
    public DashboardWidget getWidget(String widget, ByteString companyId) {
        // Any name other than the infections one, including an unknown name, falls through to the
        // stations widget. A null name makes the switch throw NullPointerException.
        switch (widget) {
            case "dashboard_widget_top10_infections":
                return getWidgetTop10Infections(companyId);
            case "dashboard_widget_top10_infected_stations":
            default:
                return getWidgetTop10InfectedStations(companyId);
        }
    }

    @Override
    public DashboardWidget getWidgetByDate(String widget, ByteString companyId, long byDate) {
        // As in getWidget, any unmatched name yields the stations variant, here for the dated
        // window.
        switch (widget) {
            case "dashboard_widget_top10_infections_by_date":
                return getWidgetTop10InfectionsByDate(companyId, byDate);
            case "dashboard_widget_top10_infected_stations_by_date":
            default:
                return getWidgetTop10InfectedStationsByDate(companyId, byDate);
        }
    }

    @Override
    public Set<String> getWidgetNames() {
        // A new mutable set is built on each call, and these names match the case labels in
        // getWidget.
        return Sets.newHashSet(
                "dashboard_widget_top10_infections",
                "dashboard_widget_top10_infected_stations"
        );
    }

    @Override
    public Set<String> getWidgetByDateNames() {
        return Sets.newHashSet(
                "dashboard_widget_top10_infections_by_date",
                "dashboard_widget_top10_infected_stations_by_date"
        );
    }

    /**
     * Queries with limit 10 and 0 for both date bounds. Total is the number of rows returned, not
     * the sum of their counts: counts 5, 3 and 9 give total 3 and max 9.
     */
    private DashboardWidget getWidgetTop10Infections(ByteString companyId) {
        List<InfectionStatCounter> resultList = null;
        long total = 0;
        long max = 0;

        // get statistics
        resultList = infectedItemDao.getTopCountInfections(companyId, 10, 0, 0);

        // A null result still yields a widget, with a null list and zeros. An empty list also ends
        // with total 0 and max 0, because max starts at 0.
        if (resultList == null) {
            return new DashboardWidgetTop10Infections(null, 0, 0);
        }

        // get total
        total = resultList.size();

        // get max
        for (InfectionStatCounter item : resultList) {
            if (item.getCount() > max) {
                max = item.getCount();
            }
        }

        return new DashboardWidgetTop10Infections(resultList, total, max);
    }

    /**
     * Same steps as the undated builder, but over the day containing byDate, and byDate is also
     * stored in the widget.
     */
    private DashboardWidget getWidgetTop10InfectionsByDate(ByteString companyId, long byDate) {
        List<InfectionStatCounter> resultList = null;
        long total = 0;
        long max = 0;

        // calculate from
        long dayFrom = getDayFromByDate(byDate);
        // calculate to
        long dayTo = getDayToByDate(byDate);

        // get statistics
        resultList = infectedItemDao.getTopCountInfections(companyId, 10, dayFrom, dayTo);

        if (resultList == null) {
            return new DashboardWidgetTop10InfectionsByDate(null, 0, 0, byDate);
        }

        // get total
        total = resultList.size();

        // get max
        for (InfectionStatCounter item : resultList) {
            if (item.getCount() > max) {
                max = item.getCount();
            }
        }

        return new DashboardWidgetTop10InfectionsByDate(resultList, total, max, byDate);

    }

    /**
     * Same steps as the infections builder, using station counters from StationDao.
     */
    private DashboardWidget getWidgetTop10InfectedStations(ByteString companyId) {
        List<StationStatCounter> resultList = null;
        long total = 0;
        long max = 0;

        // get statistics
        resultList = stationDao.getTopCountInfectedStations(companyId, 10, 0, 0);

        if (resultList == null) {
            return new DashboardWidgetTop10InfectedStations(null, 0, 0);
        }

        // get total
        total = resultList.size();

        // get max
        for (StationStatCounter item : resultList) {
            if (item.getCount() > max) {
                max = item.getCount();
            }
        }

        return new DashboardWidgetTop10InfectedStations(resultList, total, max);
    }

    /**
     * Same steps as the dated infections builder, using station counters and the same day window.
     */
    private DashboardWidget getWidgetTop10InfectedStationsByDate(ByteString companyId, long byDate) {
        List<StationStatCounter> resultList = null;
        long total = 0;
        long max = 0;

        // calculate from
        long dayFrom = getDayFromByDate(byDate);
        // calculate to
        long dayTo = getDayToByDate(byDate);
        // get statistics
        resultList = stationDao.getTopCountInfectedStations(companyId, 10, dayFrom, dayTo);

        if (resultList == null) {
            return new DashboardWidgetTop10InfectedStationsByDate(null, 0, 0, byDate);
        }

        // get total
        total = resultList.size();

        // get max
        for (StationStatCounter item : resultList) {
            if (item.getCount() > max) {
                max = item.getCount();
            }
        }

        return new DashboardWidgetTop10InfectedStationsByDate(resultList, total, max, byDate);

    }

    /**
     * Computes day start by given byDate timestamp.
     */
    private long getDayFromByDate(long byDate) {
        // The window is plain epoch-millisecond arithmetic with 86,400,000 ms per day, so days
        // break at UTC midnight. For byDate 90,000,000 the offset is 3,600,000, the last midnight
        // is 86,400,000, and the result is 86,400,001.
        long oneDay = TimeUnit.DAYS.toMillis(1L);
        // get delta for the date time
        long currentMidnightOffset = byDate % oneDay;
        // For byDate exactly 86,400,000, the value is stepped to 86,399,999, which gives offset
        // 86,399,999, last midnight 0 and result 1. An exact midnight therefore belongs to the day
        // that ends at it.
        if (currentMidnightOffset == 0) {
            // This is already midnight, so step back to fall into the previous day.
            currentMidnightOffset = (byDate -= 1) % oneDay;
        }
        // subtract delta to get last midnight timestamp
        long lastMidnight = byDate - currentMidnightOffset;

        // Now add a little bit to last midnight to get the full day
        lastMidnight++; // This is in miliseconds

        // Returns one millisecond after the last midnight. Paired with getDayToByDate, this gives
        // the range (last midnight, next midnight].
        return lastMidnight;
    }

    /**
     * Computes day end by given byDate timestamp.
     */
    private long getDayToByDate(long byDate) {
        // Must mirror getDayFromByDate's midnight handling so both bounds describe the same day.
        // For byDate 90,000,000 the result is 172,800,000, and for exactly 86,400,000 the result
        // is 86,400,000 itself.
        long oneDay = TimeUnit.DAYS.toMillis(1L);
        // get delta for the date time
        long currentMidnightOffset = byDate % oneDay;
        if (currentMidnightOffset == 0) {
            // This is already midnight, so step back to fall into the previous day.
            currentMidnightOffset = (byDate -= 1) % oneDay;
        }
        // subtract delta to get last midnight timestamp
        long lastMidnight = byDate - currentMidnightOffset;

        // now add one day to get current midnight
        long currentMidnight = lastMidnight + oneDay;

        return currentMidnight;
    }

}
