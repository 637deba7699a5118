/*
 * Builds timelines through a registry of day, week and month creators, picked by the granularity
 * of the time frame, and checks each point's number, begin and end. An end is the next boundary
 * minus one millisecond, so neighbouring points touch without overlapping. Bounds are ISO
 * date-times with an offset, turned into epoch millis.
 */
package com.avast.bc.report.common.granularity;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.report.common.Timeline;
import com.avast.bc.report.common.model.Pair;
import com.avast.bc.report.infection.model.TimelinePoint;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrame;
import com.avast.bc.time.TimeFrameInterval;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TimelineCreatorRegistryTest {

    private final TimelineCreatorRegistry registry = new TimelineCreatorRegistry(Arrays.asList(
            new DayGranularityTimelineCreator(), new WeekGranularityTimelineCreator(), new MonthGranularityTimelineCreator()));

    @Test
    void isoWeeksStartOnMondayAndTheLastWeekIsCutAtTheIntervalEnd() {
        // 2026-01-07 is a Wednesday in ISO week 2, so the first point starts there rather than on
        // Monday 5 January. The last point, week 4, stops at the interval end on 21 January
        // instead of running to Sunday 25.
        Timeline<int[]> timeline = create(TimeFrame.LAST_THREE_MONTHS, "2026-01-07T00:00Z", "2026-01-21T00:00Z",
                ZoneOffset.UTC, FirstDayOfWeek.MONDAY);
        assertThat(timeline.getGranularity()).isEqualTo(Granularity.WEEKS);
        assertThat(points(timeline)).containsExactly(
                new TimelinePoint(2, millis("2026-01-07T00:00Z"), millis("2026-01-12T00:00Z") - 1),
                new TimelinePoint(3, millis("2026-01-12T00:00Z"), millis("2026-01-19T00:00Z") - 1),
                new TimelinePoint(4, millis("2026-01-19T00:00Z"), millis("2026-01-21T00:00Z") - 1));
    }

    @Test
    void yearIsCutIntoCalendarMonthsNumberedFromOne() {
        // Unlike the weeks, the first month is cut at 15 January but the last one runs to the end
        // of March, past the interval end of 10 March.
        Timeline<int[]> timeline = create(TimeFrame.THIS_YEAR, "2026-01-15T00:00Z", "2026-03-10T00:00Z",
                ZoneOffset.UTC, FirstDayOfWeek.MONDAY);
        assertThat(points(timeline)).containsExactly(
                new TimelinePoint(1, millis("2026-01-15T00:00Z"), millis("2026-02-01T00:00Z") - 1),
                new TimelinePoint(2, millis("2026-02-01T00:00Z"), millis("2026-03-01T00:00Z") - 1),
                new TimelinePoint(3, millis("2026-03-01T00:00Z"), millis("2026-04-01T00:00Z") - 1));
    }

    @Test
    void daysFollowTheZoneOffsetAndEachGetsItsOwnValue() {
        ZoneOffset prague = ZoneOffset.ofHours(2);
        // Day boundaries fall on local midnight at +02:00, that is 22:00 UTC of the previous day.
        Timeline<int[]> timeline = create(TimeFrame.LAST_WEEK, "2026-01-05T00:00+02:00", "2026-01-07T00:00+02:00",
                prague, FirstDayOfWeek.SUNDAY);
        assertThat(points(timeline)).containsExactly(
                new TimelinePoint(1, millis("2026-01-05T00:00+02:00"), millis("2026-01-06T00:00+02:00") - 1),
                new TimelinePoint(2, millis("2026-01-06T00:00+02:00"), millis("2026-01-07T00:00+02:00") - 1));
        // Incrementing the value at noon of the first day must leave the second day's array at
        // zero, which holds only if the supplier is called once per point.
        timeline.get(millis("2026-01-05T12:00+02:00"))[0]++;
        assertThat(timeline.get(millis("2026-01-06T12:00+02:00"))[0]).isZero();
    }

    private Timeline<int[]> create(TimeFrame frame, String begin, String end, ZoneOffset offset, FirstDayOfWeek firstDay) {
        TimeFrameInterval interval = TimeFrameInterval.fromMillis(frame, millis(begin), millis(end));
        return registry.get(Granularity.forTimeFrame(frame)).create(interval, offset, firstDay, () -> new int[1]);
    }

    private static List<TimelinePoint> points(Timeline<int[]> timeline) {
        return timeline.asList().stream().map(Pair::getKey).collect(Collectors.toList());
    }

    private static long millis(String dateTime) {
        return OffsetDateTime.parse(dateTime).toInstant().toEpochMilli();
    }
}
