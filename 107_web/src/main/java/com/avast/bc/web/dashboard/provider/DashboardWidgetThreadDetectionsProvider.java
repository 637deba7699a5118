/*
 * Builds the daily threat detection widgets for three period lengths, each length taken from a
 * widget class's daysInStat. getWidget maps the name to a day count and builds one period per day,
 * starting with today. It then asks the infected item DAO for daily statistics over those periods,
 * sums their counts, and wraps the list and total in the widget class for that name. An unknown
 * name is treated as the 7-day name in both switches.
 */
package com.avast.bc.web.dashboard.provider;

import com.avast.bc.product.antivirus.impl.dao.InfectedItemDao;
import com.avast.bc.product.antivirus.model.DateStatCounter;
import com.avast.bc.web.dashboard.widget.DashboardWidget;
import com.avast.bc.web.dashboard.widget.DashboardWidgetThreadDetectionsDays14;
import com.avast.bc.web.dashboard.widget.DashboardWidgetThreadDetectionsDays30;
import com.avast.bc.web.dashboard.widget.DashboardWidgetThreadDetectionsDays7;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DashboardWidgetThreadDetectionsProvider extends DashboardWidgetAbstractProvider
{
    private final InfectedItemDao infectedItemDao;

    @Inject
    public DashboardWidgetThreadDetectionsProvider(InfectedItemDao infectedItemDao)
    {
        this.infectedItemDao = infectedItemDao;
    }

    @Override
    public DashboardWidget getWidget(String widget, ByteString companyId)
    {
        List<DateStatCounter> resultList = null;
        int days;
        long total = 0;

        // The default branch shares the days7 branch, so an unknown name gets the 7-day length.
        // The second switch repeats this mapping, and the two must stay in step.
        switch (widget) {
            case "dashboard_widget_thread_detections_days7":
            default:
                days = DashboardWidgetThreadDetectionsDays7.daysInStat;
                break;
            case "dashboard_widget_thread_detections_days14":
                days = DashboardWidgetThreadDetectionsDays14.daysInStat;
                break;
            case "dashboard_widget_thread_detections_days30":
                days = DashboardWidgetThreadDetectionsDays30.daysInStat;
                break;
        }

        List<DateStatCounter> daysList = generateDaysList(days);
        // generateDaysList always adds today's period before its loop, so the list is never empty
        // here and the DAO is always queried.
        if (daysList != null && !daysList.isEmpty()) {
            resultList = infectedItemDao.getDailyStatisticOverview(companyId, daysList);
        }

        // The total is the sum of the counts the DAO returned. If no result list was produced, it
        // stays 0.
        if (resultList != null) {
            for (DateStatCounter item : resultList) {
                total += item.getCount();
            }
        }

        switch (widget) {
            case "dashboard_widget_thread_detections_days7":
            default:
                return new DashboardWidgetThreadDetectionsDays7(resultList, total);
            case "dashboard_widget_thread_detections_days14":
                return new DashboardWidgetThreadDetectionsDays14(resultList, total);
            case "dashboard_widget_thread_detections_days30":
                return new DashboardWidgetThreadDetectionsDays30(resultList, total);
        }
    }

    @Override
    public Set<String> getWidgetNames()
    {
        return Sets.newHashSet("dashboard_widget_thread_detections_days7",
                               "dashboard_widget_thread_detections_days14",
                               "dashboard_widget_thread_detections_days30");
    }

    @Override
    public Set<String> getWidgetByDateNames()
    {
        return Collections.emptySet();
    }

    /**
     * Generate list, where each entry represents a `period` for a particular day, most recent first.
     * Each period runs from one millisecond after midnight to the following midnight; the first
     * one covers the current day.
     */
    private List<DateStatCounter> generateDaysList(int days)
    {
        List<DateStatCounter> result = new ArrayList<>();

        // Periods follow UTC midnights, because the offset is taken modulo a whole day of epoch
        // milliseconds.
        long currentTime = System.currentTimeMillis();
        final long oneDay = TimeUnit.DAYS.toMillis(1);
        long currentMidnightOffset = currentTime % oneDay;
        // At exactly midnight, stepping back one millisecond makes the first period the day that
        // just ended. For example, at 2*oneDay the time becomes 2*oneDay-1, and the first period
        // runs from oneDay+1 to 2*oneDay.
        if (currentMidnightOffset == 0) { // If exactly midnight, set date to previous day
            currentTime--;
            currentMidnightOffset = currentTime % oneDay;
        }

        // For example, at 1.5 days after the epoch the offset is half a day, lastMidnight is
        // oneDay and currentMidnight is 2*oneDay. The start then moves to oneDay+1, so adjacent
        // periods never share a boundary millisecond.
        long lastMidnight = currentTime - currentMidnightOffset;
        long currentMidnight = lastMidnight + oneDay;
        lastMidnight += 1;

        result.add(new DateStatCounter(lastMidnight, currentMidnight));
        // Each later entry is the previous period shifted back one day; a day count of 1 or less
        // yields only today's period.
        for (int i = 1; i < days; i++) {
            lastMidnight -= oneDay;
            currentMidnight -= oneDay;
            result.add(new DateStatCounter(lastMidnight, currentMidnight));
        }

        return result;
    }
}
