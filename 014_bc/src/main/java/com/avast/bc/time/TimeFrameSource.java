package com.avast.bc.time;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import static com.avast.bc.time.TimeFrameInterval.fromSeconds;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;
import static java.time.temporal.TemporalAdjusters.firstDayOfMonth;
import static java.time.temporal.TemporalAdjusters.lastDayOfMonth;
import static java.time.temporal.TemporalAdjusters.lastDayOfYear;
import static java.time.temporal.TemporalAdjusters.previous;

/**
 * Source of predefined time periods according to given Clock and ZoneOffset.
 * Values are calculated by adding/subtracting both time and utc zone offset values.
 * Finally the resulting values are normalized into absolute seconds in utc zone.
 */
public class TimeFrameSource {

    private TimeFrameSource() {
        throw new RuntimeException("Utility classes shouldn't be instantiated.");
    }

    /**
     * Today's time frame. From midnight -> midnight in a given zone offset.
     * @return Time interval.
     */
    public static TimeFrameInterval today(final Clock clock, final ZoneOffset zoneOffset) {
        // Both arguments are checked first, so a null fails with a clear message instead of deep
        // inside java.time.
        mustNotBeNull(clock, "Clock");
        mustNotBeNull(zoneOffset, "ZoneOffset");

        final ZonedDateTime now = now(clock, zoneOffset);

        // The day starts at midnight in the given offset, e.g. with +02:00 it starts at 22:00 UTC
        // of the previous day.
        final ZonedDateTime midnight = midnightOf(now);

        // The end is the next midnight, exclusive, so the interval is 86400 s long; a fixed offset
        // has no daylight saving shifts.
        return fromSeconds(
                TimeFrame.TODAY,
                midnight.toEpochSecond(),
                midnight.plusDays(1).toEpochSecond());
    }

    /**
     * This week's time frame. From first day midnight -> first day midnight (exclusive) in a given zone offset.
     * @return Time interval.
     */
    public static TimeFrameInterval thisWeek(final Clock clock, final ZoneOffset zoneOffset, final FirstDayOfWeek firstDayOfWeek) {
        mustNotBeNull(clock, "Clock");
        mustNotBeNull(zoneOffset, "ZoneOffset");
        mustNotBeNull(firstDayOfWeek, "firstDayOfWeek");

        final ZonedDateTime now = now(clock, zoneOffset);

        // The first day is found before it is truncated to midnight; the truncation does not
        // change the date.
        final ZonedDateTime firstDayOfThisWeek = midnightOf(firstDayOfWeek(now, firstDayOfWeek));

        // Seven days after the first midnight is the exclusive end, i.e. the next week's first
        // midnight, 604800 s later.
        final ZonedDateTime lastDayOfWeek = firstDayOfThisWeek.plusDays(7);

        return fromSeconds(TimeFrame.THIS_WEEK, firstDayOfThisWeek.toEpochSecond(), lastDayOfWeek.toEpochSecond());
    }

    /**
     * Last week's time frame. Exclusive.
     * From previous week's first day midnight -> current week's first day midnight in a given zone offset.
     *
     * @return Time interval.
     */
    public static TimeFrameInterval lastWeek(final Clock clock, final ZoneOffset zoneOffset, final FirstDayOfWeek firstDayOfWeek) {
        mustNotBeNull(clock, "Clock");
        mustNotBeNull(zoneOffset, "ZoneOffset");
        mustNotBeNull(firstDayOfWeek, "firstDayOfWeek");

        // Going back one week first and then finding the first day selects the whole previous
        // week, whichever weekday today is.
        final ZonedDateTime weekAgo = now(clock, zoneOffset).minusWeeks(1);

        final ZonedDateTime weekAgoFirstDay = firstDayOfWeek(weekAgo, firstDayOfWeek);
        final long weekAgoFirstDayMidnightSeconds = midnightOf(weekAgoFirstDay).toEpochSecond();

        // weekAgoFirstDay is not midnight yet, so the end is truncated separately, which gives the
        // current week's first midnight.
        final ZonedDateTime weekAgoLastDay = weekAgoFirstDay.plusDays(7);
        final long weekAgoLasDayMidnightSeconds = midnightOf(weekAgoLastDay).toEpochSecond();

        return fromSeconds(TimeFrame.LAST_WEEK, weekAgoFirstDayMidnightSeconds, weekAgoLasDayMidnightSeconds);
    }

    /**
     * This month's time frame. From first day midnight -> first day midnight (exclusive) in a given zone offset.
     * @return Time interval.
     */
    public static TimeFrameInterval thisMonth(final Clock clock, final ZoneOffset zoneOffset) {
        mustNotBeNull(clock, "Clock");
        mustNotBeNull(zoneOffset, "ZoneOffset");

        final ZonedDateTime now = now(clock, zoneOffset);

        final ZonedDateTime fistDayOfMonth = midnightOf(now.with(firstDayOfMonth()));

        // The last day of the month plus one day is the first day of the next month, so the length
        // follows the month, e.g. 30 days gives 2592000 s.
        final ZonedDateTime lastDayOfMonth = fistDayOfMonth.with(lastDayOfMonth()).plusDays(1);

        return fromSeconds(TimeFrame.THIS_MONTH, fistDayOfMonth.toEpochSecond(), lastDayOfMonth.toEpochSecond());
    }

    /**
     * Last month's time frame. Exclusive.
     * From the first day of previous month midnight -> the first day of current month midnight.
     * @return Time interval.
     */
    public static TimeFrameInterval lastMonth(final Clock clock, final ZoneOffset zoneOffset) {
        mustNotBeNull(clock, "Clock");
        mustNotBeNull(zoneOffset, "ZoneOffset");

        // minusMonths may clamp the day, e.g. a 31st becomes the 30th, but only the month is used
        // afterwards.
        final ZonedDateTime lastMonth = now(clock, zoneOffset).minusMonths(1);

        final ZonedDateTime firstDayOfLastMonth = lastMonth.with(firstDayOfMonth());
        final long firstDayOfLastMonthSeconds = midnightOf(firstDayOfLastMonth).toEpochSecond();

        final ZonedDateTime lastDayOfLastMonth = lastMonth.with(lastDayOfMonth());
        // The day after the last day of last month is the first day of the current month, which is
        // the exclusive end.
        final long lastDayOfLastMonthSeconds = midnightOf(lastDayOfLastMonth.plusDays(1)).toEpochSecond();

        return fromSeconds(TimeFrame.LAST_MONTH, firstDayOfLastMonthSeconds, lastDayOfLastMonthSeconds);
    }

    /**
     * Last three months' time frame. Exclusive.
     * From the first day midnight of three months ago -> first day midnight of the current month.
     * @return Time interval.
     */
    public static TimeFrameInterval lastThreeMonths(final Clock clock, final ZoneOffset zoneOffset) {
        mustNotBeNull(clock, "Clock");
        mustNotBeNull(zoneOffset, "ZoneOffset");

        // Covers the three full months before the current one; the current month is never
        // included.
        final ZonedDateTime lastMonth = now(clock, zoneOffset).minusMonths(1);

        // Last month minus two more months is three months back, and its first day is the
        // inclusive start.
        final long firstDayThreeMonthsAgo = midnightOf(lastMonth
                .minusMonths(2)
                .with(firstDayOfMonth()))
                .toEpochSecond();

        final long lastDayOfLastMonth = midnightOf(lastMonth
                .with(lastDayOfMonth())
                .plusDays(1))
                .toEpochSecond();

        return fromSeconds(TimeFrame.LAST_THREE_MONTHS, firstDayThreeMonthsAgo, lastDayOfLastMonth);
    }

    /**
     * This year's time frame.
     * From the first day midnight of month 1 and day 1. Exclusive..
     * @return Time interval.
     */
    public static TimeFrameInterval thisYear(final Clock clock, final ZoneOffset zoneOffset) {
        mustNotBeNull(clock, "Clock");
        mustNotBeNull(zoneOffset, "ZoneOffset");

        final ZonedDateTime now = now(clock, zoneOffset);

        // Truncating first and then moving to day 1 of month 1 gives midnight at the start of the
        // year in the given offset.
        final ZonedDateTime firstDayOfYear = midnightOf(now)
                .withDayOfMonth(1)
                .withMonth(1);

        // The day after the last day of the year is the next year's first midnight, the exclusive
        // end.
        final ZonedDateTime lastDayOfYear = midnightOf(now.with(lastDayOfYear())).plusDays(1);

        return fromSeconds(TimeFrame.THIS_YEAR, firstDayOfYear.toEpochSecond(), lastDayOfYear.toEpochSecond());
    }

    /**
     * Nanoseconds are kept; only epoch seconds are taken from the result, so they do not reach the
     * interval.
     */
    private static ZonedDateTime midnightOf(final ZonedDateTime ldt) {
        return ldt.withHour(0).withMinute(0).withSecond(0);
    }

    /**
     * A fixed-offset zone keeps every day exactly 24 hours long, which the plusDays steps above
     * rely on.
     */
    private static ZonedDateTime now(final Clock clock, final ZoneOffset zoneOffset) {
        final Instant instant = Instant.now(clock);
        return ZonedDateTime.ofInstant(instant, ZoneId.ofOffset("", zoneOffset));
    }

    private static ZonedDateTime firstDayOfWeek(final ZonedDateTime day, final FirstDayOfWeek firstDayOfWeek) {
        // previous() always moves strictly back, so a day that already is the first day must be
        // returned as it is, or the week would shift back by 7 days.
        if (!day.getDayOfWeek().equals(firstDayOfWeek.getDayOfWeek())) {
            return day.with(previous(firstDayOfWeek.getDayOfWeek()));
        } else {
            return day;
        }
    }
}
