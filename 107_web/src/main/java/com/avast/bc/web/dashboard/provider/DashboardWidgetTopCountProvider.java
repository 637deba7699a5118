/*
 * Builds the four top-ten dashboard widgets: most frequent infections and most infected stations,
 * each either over all data or for one day. getWidget and getWidgetByDate map a widget name to a
 * private builder. Each builder asks InfectedItemDao or StationDao for up to topCount counters,
 * then works out the entry count and the largest count. The by-date builders first turn the
 * requested instant into a one-day range. The by-date station builder also swaps station ids for
 * device ids and drops stations it cannot map.
 */
package com.avast.bc.web.dashboard.provider;

import com.avast.bc.device.connector.TemporaryStationProvider;
import com.avast.bc.product.antivirus.impl.dao.InfectedItemDao;
import com.avast.bc.product.antivirus.model.InfectionStatCounter;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.StationStatCounter;
import com.avast.bc.web.dashboard.widget.DashboardWidget;
import com.avast.bc.web.dashboard.widget.DashboardWidgetTop10InfectedStations;
import com.avast.bc.web.dashboard.widget.DashboardWidgetTop10InfectedStationsByDate;
import com.avast.bc.web.dashboard.widget.DashboardWidgetTop10Infections;
import com.avast.bc.web.dashboard.widget.DashboardWidgetTop10InfectionsByDate;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DashboardWidgetTopCountProvider extends DashboardWidgetAbstractProvider {

    private final InfectedItemDao infectedItemDao;
    private final StationDao stationDao;
    /**
     * Used only by the by-date station widget, to turn station ids into device ids.
     */
    private final TemporaryStationProvider stationProvider;

    @Inject
    public DashboardWidgetTopCountProvider(InfectedItemDao infectedItemDao, StationDao stationDao, TemporaryStationProvider stationProvider) {
        this.infectedItemDao = infectedItemDao;
        this.stationDao = stationDao;
        this.stationProvider = stationProvider;
    }

    @Override
    public DashboardWidget getWidget(String widget, ByteString companyId) {
        // Any name other than the infections widget, including unknown ones, falls through to the
        // infected-stations widget. A null name throws NullPointerException from the string
        // switch.
        switch (widget) {
            case DashboardWidgetTop10Infections.widgetName:
                return getWidgetTop10Infections(companyId);
            case DashboardWidgetTop10InfectedStations.widgetName:
            default:
                return getWidgetTop10InfectedStations(companyId);
        }
    }

    @Override
    public DashboardWidget getWidgetByDate(String widget, ByteString companyId, long byDate) {
        // Same fallback as getWidget: any other name gives the by-date infected-stations widget.
        switch (widget) {
            case DashboardWidgetTop10InfectionsByDate.widgetName:
                return getWidgetTop10InfectionsByDate(companyId, byDate);
            case DashboardWidgetTop10InfectedStationsByDate.widgetName:
            default:
                return getWidgetTop10InfectedStationsByDate(companyId, byDate);
        }
    }

    @Override
    public Set<String> getWidgetNames() {
        // Builds a new mutable set on each call, so a caller's changes do not reach later calls.
        return Sets.newHashSet(
                DashboardWidgetTop10Infections.widgetName,
                DashboardWidgetTop10InfectedStations.widgetName);
    }

    @Override
    public Set<String> getWidgetByDateNames() {
        return Sets.newHashSet(
                DashboardWidgetTop10InfectionsByDate.widgetName,
                DashboardWidgetTop10InfectedStationsByDate.widgetName);
    }

    private DashboardWidget getWidgetTop10Infections(ByteString companyId) {
        List<InfectionStatCounter> resultList = null;
        long total = 0;
        long max = 0;

        // Passes 0 for both range bounds, where the by-date variant passes the computed day range.
        resultList = infectedItemDao.getTopCountInfections(companyId, DashboardWidgetTop10Infections.topCount, 0, 0);

        // A null result still yields a widget with a null list and zero count and max, so the
        // caller never gets null.
        if (resultList == null)
            return new DashboardWidgetTop10Infections(null, 0L, 0L);

        // total is the number of entries returned, not the sum of their counts.
        total = resultList.size();

        // Because max starts at 0, an empty list or only non-positive counts leave it at 0.
        for (InfectionStatCounter item : resultList) {
            if (item.getCount() > max) {
                max = item.getCount();
            }
        }

        return new DashboardWidgetTop10Infections(resultList, total, max);
    }

    private DashboardWidget getWidgetTop10InfectionsByDate(ByteString companyId, long byDate) {
        List<InfectionStatCounter> resultList = null;
        long total = 0;
        long max = 0;

        long dayFrom = getDayFromByDate(byDate);
        long dayTo = getDayToByDate(byDate);

        resultList = infectedItemDao.getTopCountInfections(companyId, DashboardWidgetTop10InfectionsByDate.topCount, dayFrom, dayTo);

        if (resultList == null)
            return new DashboardWidgetTop10InfectionsByDate(null, 0L, 0L, byDate);

        total = resultList.size();

        for (InfectionStatCounter item : resultList) {
            if (item.getCount() > max) {
                max = item.getCount();
            }
        }

        // byDate is stored unchanged as the requested date, not the computed bounds.
        return new DashboardWidgetTop10InfectionsByDate(resultList, total, max, byDate);
    }

    private DashboardWidget getWidgetTop10InfectedStations(ByteString companyId) {
        List<StationStatCounter> resultList = null;
        long total = 0;
        long max = 0;

        resultList = stationDao.getTopCountInfectedStations(companyId, DashboardWidgetTop10InfectedStations.topCount, 0, 0);

        if (resultList == null)
            return new DashboardWidgetTop10InfectedStations(null, 0L, 0L);

        total = resultList.size();

        for (StationStatCounter item : resultList) {
            if (item.getCount() > max) {
                max = item.getCount();
            }
        }

        return new DashboardWidgetTop10InfectedStations(resultList, total, max);
    }

    private DashboardWidget getWidgetTop10InfectedStationsByDate(ByteString companyId, long byDate) {
        long dayFrom = getDayFromByDate(byDate);
        long dayTo = getDayToByDate(byDate);

        List<StationStatCounter> stationList = stationDao.getTopCountInfectedStations(companyId, DashboardWidgetTop10InfectedStationsByDate.topCount, dayFrom, dayTo);
        if (stationList == null)
            return new DashboardWidgetTop10InfectedStationsByDate(null, 0L, 0L, byDate);

        // peek changes each counter from the DAO in place, replacing its station id with the
        // device id; counters whose lookup gives null are then filtered out. For example, ten
        // stations with two unmapped give a count of 8, not 10.
        List<StationStatCounter> topStationsWithDeviceId = stationList.stream()
                .peek(item -> item.setId(stationProvider.getDeviceIdByStationId(item.getId())))
                .filter(item -> item.getId() != null)
                .collect(Collectors.toList());

        // Taken over the filtered list only, so a dropped station's count never becomes the max;
        // an empty list gives 0.
        long max = topStationsWithDeviceId.stream()
                .mapToLong(StationStatCounter::getCount)
                .max()
                .orElse(0);

        return new DashboardWidgetTop10InfectedStationsByDate(topStationsWithDeviceId, topStationsWithDeviceId.size(), max, byDate);
    }

    /**
     * Returns the first millisecond of the day holding byDate, with days as multiples of
     * 86,400,000 ms and no time zone. An exact boundary counts as the end of the previous day.
     * Example: 100,000,000 has offset 13,600,000, midnight 86,400,000, result 86,400,001;
     * 172,800,000 has offset 0, steps back to 172,799,999 and gives the same 86,400,001.
     */
    private long getDayFromByDate(long byDate) {
        long oneDay = TimeUnit.DAYS.toMillis(1);
        long currentMidnightOffset = byDate % oneDay;

        if (currentMidnightOffset == 0) {
            byDate--;
            currentMidnightOffset = byDate % oneDay;
        }
        long lastMidnight = byDate - currentMidnightOffset;
        // The +1 keeps the start off the previous day's end bound, so consecutive days never share
        // a millisecond.
        lastMidnight ++;

        return lastMidnight;
    }

    /**
     * Returns the next midnight after the same day start, so both 100,000,000 and 172,800,000 give
     * 172,800,000.
     */
    private long getDayToByDate(long byDate) {
        long oneDay = TimeUnit.DAYS.toMillis(1);
        long currentMidnightOffset = byDate % oneDay;

        // Must match getDayFromByDate's boundary handling, or an exact midnight would get a start
        // and an end from different days.
        if (currentMidnightOffset == 0) {
            byDate--;
            currentMidnightOffset = byDate % oneDay;
        }
        long lastMidnight = byDate - currentMidnightOffset;
        return lastMidnight + oneDay;
    }
}
