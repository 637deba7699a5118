/*
 * Builds a Timeline with one point per week of the interval, each holding a fresh initializer
 * value and labelled with its week-of-week-based-year number. Each week ends on the day before the
 * configured first day of week, and the first and last weeks are cut to the interval bounds.
 */
package com.avast.bc.report.common.granularity;

import com.avast.bc.report.common.Timeline;
import com.avast.bc.report.infection.model.TimelinePoint;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;

import javax.inject.Named;

@Named
public class WeekGranularityTimelineCreator implements TimelineCreator {

    @Override
    public Granularity granularity() {
        return Granularity.WEEKS;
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

        // A Monday start uses ISO week numbering; any other first day uses Sunday-start numbering.
        WeekFields weekFields = firstDayOfWeek.getDayOfWeek().equals(DayOfWeek.MONDAY) ? WeekFields.ISO : WeekFields.SUNDAY_START;
        // The week ends on the day before its first day, for example Sunday when weeks start on
        // Monday.
        DayOfWeek lastDayOfWeek = firstDayOfWeek.getDayOfWeek().minus(1);

        ZonedDateTime zdtActualDay = zdtFirstDay;
        // This is a do-while, so even an interval whose begin is not before its end yields one
        // point, ending at the interval end.
        do {
            int actualWeekNumber = zdtActualDay.get(weekFields.weekOfWeekBasedYear());

            // weeks are cut at the end of the interval
            ZonedDateTime zdtEndOfWeek = zdtActualDay.with(TemporalAdjusters.nextOrSame(lastDayOfWeek)).plusDays(1);
            // Example with a Monday start: a begin at Wednesday midnight gives the following
            // Monday midnight as the exclusive end; if the interval ends sooner, the interval end
            // is used instead.
            if (zdtLastDay.compareTo(zdtEndOfWeek) < 0) {
                zdtEndOfWeek = zdtLastDay;
            }

            long actualBeginDayEpochMillis = zdtActualDay.toEpochSecond() * 1000;
            long actualEndDayEpochMillis = (zdtEndOfWeek.toEpochSecond() * 1000) - 1;

            TimelinePoint actualDayTimelinePoint =
                new TimelinePoint(actualWeekNumber, actualBeginDayEpochMillis, actualEndDayEpochMillis);
            timeline.put(actualDayTimelinePoint, initializer.emptyValues());

            // Stops once a week has been cut to the interval end or ends exactly at it; otherwise
            // the next week starts where this one ended.
            if (zdtEndOfWeek.equals(zdtLastDay)) {
                break;
            } else {
                zdtActualDay = zdtEndOfWeek;
            }
        } while (true);

        return timeline;
    }
}
