/*
 * Builds a Timeline with one point per calendar month that the interval touches, each holding a
 * fresh initializer value and labelled with the month number, 1 to 12. The first point starts at
 * the interval begin; later points start on the first of a month, at the time of day of the begin.
 */
package com.avast.bc.report.common.granularity;

import com.avast.bc.report.common.Timeline;
import com.avast.bc.report.infection.model.TimelinePoint;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;

import javax.inject.Named;

@Named
public class MonthGranularityTimelineCreator implements TimelineCreator {

    @Override
    public Granularity granularity() {
        return Granularity.MONTHS;
    }

    @Override
    public <T> Timeline<T> create(TimeFrameInterval timeFrameInterval,
                                  ZoneOffset zoneOffset,
                                  FirstDayOfWeek firstDayOfWeek,
                                  Initializer<T> initializer) {
        ArgumentAssertion.mustNotBeNull(timeFrameInterval, "timeFrameInterval");
        ArgumentAssertion.mustNotBeNull(zoneOffset, "zoneOffset");
        ArgumentAssertion.mustNotBeNull(firstDayOfWeek, "firstDayOfWeek");

        Timeline<T> timeline = new Timeline<>(granularity());

        ZonedDateTime zdtFirstDay = ZonedDateTime.ofInstant(Instant.ofEpochMilli(timeFrameInterval.getBeginUtcMillis()), zoneOffset);
        ZonedDateTime zdtLastDay = ZonedDateTime.ofInstant(Instant.ofEpochMilli(timeFrameInterval.getEndUtcMillis()), zoneOffset);

        ZonedDateTime zdtLastDayOfMonth;
        // The loop stops once a month starts at or after the interval end; the last month is not
        // cut to the end.
        for (ZonedDateTime zdtActualDay = zdtFirstDay; zdtLastDay.compareTo(zdtActualDay) > 0;
             zdtActualDay = zdtLastDayOfMonth) {
            int actualMonth = zdtActualDay.getMonthValue();
            // Holds the first day of the next month at the same time of day, which serves as this
            // point's exclusive end and as the next point's start. Example: beginning at midnight
            // on the 15th of a 30-day month, the point covers the 15th through the end of the
            // 30th, and the next point starts on the 1st.
            zdtLastDayOfMonth = zdtActualDay.with(TemporalAdjusters.lastDayOfMonth()).plusDays(1);
            long actualBeginDayEpochMillis = zdtActualDay.toEpochSecond() * 1000;
            long actualEndDayEpochMillis = (zdtLastDayOfMonth.toEpochSecond() * 1000) - 1;

            TimelinePoint actualDayTimelinePoint =
                new TimelinePoint(actualMonth, actualBeginDayEpochMillis, actualEndDayEpochMillis);
            timeline.put(actualDayTimelinePoint, initializer.emptyValues());

        }
        return timeline;
    }
}
