/*
 * Computes calendar-aligned periods in a fixed UTC offset and returns each as a TimeFrameInterval
 * from its first midnight up to the midnight that starts the next period. Every factory
 * null-checks its arguments, reads the current instant from the given Clock, moves it into the
 * offset and snaps to local midnight. The week factories also take a FirstDayOfWeek to find where
 * a week begins. The seconds are converted to milliseconds by TimeFrameInterval.fromSeconds, and
 * the private constructor keeps the class static-only.
 */
package com.avast.bc.time;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;

import static java.time.temporal.TemporalAdjusters.firstDayOfMonth;
import static java.time.temporal.TemporalAdjusters.lastDayOfMonth;
import static java.time.temporal.TemporalAdjusters.lastDayOfYear;

class TimeFrameSource {
	private TimeFrameSource() {
		throw new RuntimeException("Utility classes shouldn't be instantiated.");
	}

	static TimeFrameInterval today(Clock clock, ZoneOffset zoneOffset) {
		ArgumentAssertion.mustNotBeNull(clock, "Clock");
		ArgumentAssertion.mustNotBeNull(zoneOffset, "ZoneOffset");

		ZonedDateTime now = now(clock, zoneOffset);
		ZonedDateTime midnight = midnightOf(now);
		// With offset +02:00, the start lands at 22:00 UTC of the previous day, and the span is
		// always 86400 seconds because a fixed offset has no daylight saving.
		return TimeFrameInterval.fromSeconds(TimeFrame.TODAY, midnight.toEpochSecond(), midnight.plusDays(1).toEpochSecond());
	}

	static TimeFrameInterval thisWeek(Clock clock, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
		ArgumentAssertion.mustNotBeNull(clock, "Clock");
		ArgumentAssertion.mustNotBeNull(zoneOffset, "ZoneOffset");
		ArgumentAssertion.mustNotBeNull(firstDayOfWeek, "firstDayOfWeek");

		ZonedDateTime now = now(clock, zoneOffset);
		// Rolls back to the latest week start, or keeps today if it is one, then zeroes the time;
		// on a Wednesday with MONDAY this gives Monday 00:00 up to the next Monday 00:00.
		ZonedDateTime firstDayOfThisWeek = midnightOf(firstDayOfWeek(now, firstDayOfWeek));
		ZonedDateTime lastDayOfWeek = firstDayOfThisWeek.plusDays(7);

		return TimeFrameInterval.fromSeconds(TimeFrame.THIS_WEEK, firstDayOfThisWeek.toEpochSecond(), lastDayOfWeek.toEpochSecond());
	}

	static TimeFrameInterval lastWeek(Clock clock, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
		ArgumentAssertion.mustNotBeNull(clock, "Clock");
		ArgumentAssertion.mustNotBeNull(zoneOffset, "ZoneOffset");
		ArgumentAssertion.mustNotBeNull(firstDayOfWeek, "firstDayOfWeek");

		// Stepping back a week before aligning lands in the prior week; because the week start is
		// found before midnight is applied, the end is snapped again on its own.
		ZonedDateTime weekAgo = now(clock, zoneOffset).minusWeeks(1);
		ZonedDateTime weekAgoFirstDay = firstDayOfWeek(weekAgo, firstDayOfWeek);
		long weekAgoFirstDayMidnightSeconds = midnightOf(weekAgoFirstDay).toEpochSecond();

		ZonedDateTime weekAgoLastDay = weekAgoFirstDay.plusDays(7);
		long weekAgoLasDayMidnightSeconds = midnightOf(weekAgoLastDay).toEpochSecond();

		return TimeFrameInterval.fromSeconds(TimeFrame.LAST_WEEK, weekAgoFirstDayMidnightSeconds, weekAgoLasDayMidnightSeconds);
	}

	static TimeFrameInterval thisMonth(Clock clock, ZoneOffset zoneOffset) {
		ArgumentAssertion.mustNotBeNull(clock, "Clock");
		ArgumentAssertion.mustNotBeNull(zoneOffset, "ZoneOffset");

		ZonedDateTime now = now(clock, zoneOffset);
		// The start is midnight of the 1st; the end is the day after the last day, which is the
		// 1st of the next month.
		ZonedDateTime fistDayOfMonth = midnightOf(now.with(firstDayOfMonth()));
		ZonedDateTime lastDayOfMonth = fistDayOfMonth.with(lastDayOfMonth()).plusDays(1);

		return TimeFrameInterval.fromSeconds(TimeFrame.THIS_MONTH, fistDayOfMonth.toEpochSecond(), lastDayOfMonth.toEpochSecond());
	}

	static TimeFrameInterval lastMonth(Clock clock, ZoneOffset zoneOffset) {
		ArgumentAssertion.mustNotBeNull(clock, "Clock");
		ArgumentAssertion.mustNotBeNull(zoneOffset, "ZoneOffset");

		// minusMonths clamps the day of month, so the 31st in a month after a 30-day month becomes
		// the 30th, which is still in the previous month, and both adjusters see the right month.
		ZonedDateTime lastMonth = now(clock, zoneOffset).minusMonths(1);
		ZonedDateTime firstDayOfLastMonth = lastMonth.with(firstDayOfMonth());
		long firstDayOfLastMonthSeconds = midnightOf(firstDayOfLastMonth).toEpochSecond();
		ZonedDateTime lastDayOfLastMonth = lastMonth.with(lastDayOfMonth());
		long lastDayOfLastMonthSeconds = midnightOf(lastDayOfLastMonth.plusDays(1)).toEpochSecond();

		return TimeFrameInterval.fromSeconds(TimeFrame.LAST_MONTH, firstDayOfLastMonthSeconds, lastDayOfLastMonthSeconds);
	}

	static TimeFrameInterval lastThreeMonths(Clock clock, ZoneOffset zoneOffset) {
		ArgumentAssertion.mustNotBeNull(clock, "Clock");
		ArgumentAssertion.mustNotBeNull(zoneOffset, "ZoneOffset");

		ZonedDateTime lastMonth = now(clock, zoneOffset).minusMonths(1);

		// The start is the 1st of the month three months back and the end is the 1st of the
		// current month, so the partial current month is left out; in April this covers January
		// through March.
		long firstDayThreeMonthsAgo = midnightOf(lastMonth.minusMonths(2).with(firstDayOfMonth())).toEpochSecond();
		long lastDayOfLastMonth = midnightOf(lastMonth.with(lastDayOfMonth()).plusDays(1)).toEpochSecond();

		return TimeFrameInterval.fromSeconds(TimeFrame.LAST_THREE_MONTHS, firstDayThreeMonthsAgo, lastDayOfLastMonth);
	}

	static TimeFrameInterval thisYear(Clock clock, ZoneOffset zoneOffset) {
		ArgumentAssertion.mustNotBeNull(clock, "Clock");
		ArgumentAssertion.mustNotBeNull(zoneOffset, "ZoneOffset");

		ZonedDateTime now = now(clock, zoneOffset);
		// The day is set before the month, which stays valid because every month has a 1st.
		ZonedDateTime firstDayOfYear = midnightOf(now).withDayOfMonth(1).withMonth(1);
		// The end is midnight of January 1st of the following year.
		ZonedDateTime lastDayOfYear = midnightOf(now.with(lastDayOfYear())).plusDays(1);

		return TimeFrameInterval.fromSeconds(TimeFrame.THIS_YEAR, firstDayOfYear.toEpochSecond(), lastDayOfYear.toEpochSecond());
	}

	private static ZonedDateTime midnightOf(ZonedDateTime ldt) {
		// Nanoseconds are not cleared, but toEpochSecond drops them, so every interval bound is a
		// whole second.
		return ldt.withHour(0).withMinute(0).withSecond(0);
	}

	private static ZonedDateTime now(Clock clock, ZoneOffset zoneOffset) {
		Instant instant = Instant.now(clock);
		// ZoneId.ofOffset with an empty prefix gives a bare offset zone with no daylight-saving
		// rules.
		return ZonedDateTime.ofInstant(instant, ZoneId.ofOffset("", zoneOffset));
	}

	private static ZonedDateTime firstDayOfWeek(ZonedDateTime day, FirstDayOfWeek firstDayOfWeek) {
		// TemporalAdjusters.previous moves strictly backwards, so this check keeps a day that
		// already starts the week instead of jumping back seven days; the time of day is left for
		// the caller to zero.
		if (!day.getDayOfWeek().equals(firstDayOfWeek.getDayOfWeek())) {
			return day.with(TemporalAdjusters.previous(firstDayOfWeek.getDayOfWeek()));
		}

		return day;
	}
}
