/*
 * Builds a Timeline with one point per day of the interval, each holding a fresh initializer
 * value. Days are stepped in the given offset, so each point spans from one start to the same time
 * on the next day, minus one millisecond.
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

import javax.inject.Named;

@Named
public class DayGranularityTimelineCreator implements TimelineCreator {

    @Override
    public Granularity granularity() {
        return Granularity.DAYS;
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

        // Runs while the current day starts before the interval end, so an interval whose begin is
        // not before its end yields an empty timeline; the last day is not cut at the end. Example
        // at offset zero: begin 0 and end 172800000 give points 0..86399999 and
        // 86400000..172799999.
        for (ZonedDateTime zdtActualDay = zdtFirstDay; zdtLastDay.compareTo(zdtActualDay) > 0; zdtActualDay = zdtActualDay.plusDays(1)) {
            // The label runs from 1 for Monday to 7 for Sunday.
            int actualDayOfWeek = zdtActualDay.getDayOfWeek().getValue();
            long actualBeginDayEpochMillis = zdtActualDay.toEpochSecond() * 1000;
            long actualEndDayEpochMillis = (zdtActualDay.plusDays(1).toEpochSecond() * 1000) - 1;

            TimelinePoint actualDayTimelinePoint =
                new TimelinePoint(actualDayOfWeek, actualBeginDayEpochMillis, actualEndDayEpochMillis);
            timeline.put(actualDayTimelinePoint, initializer.emptyValues());
        }

        return timeline;
    }
}
