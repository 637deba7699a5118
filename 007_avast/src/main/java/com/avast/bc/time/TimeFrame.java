/*
 * Named reporting periods, each constant overriding just one of the two get overloads to delegate
 * to the matching TimeFrameSource factory. The week constants use the overload that takes a
 * FirstDayOfWeek, and the others use the one without it. getTimeFrameInterval lets callers pass
 * all three arguments and routes them to whichever overload the constant implements.
 */
package com.avast.bc.time;

import java.time.Clock;
import java.time.ZoneOffset;

public enum TimeFrame {
	TODAY {
		@Override
		public TimeFrameInterval get(Clock clock, java.time.ZoneOffset zoneOffset) {
			return TimeFrameSource.today(clock, zoneOffset);
		}
	},

	THIS_WEEK {
		@Override
		public TimeFrameInterval get(Clock clock, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
			return TimeFrameSource.thisWeek(clock, zoneOffset, firstDayOfWeek);
		}
	},

	LAST_WEEK {
		@Override
		public TimeFrameInterval get(Clock clock, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
			return TimeFrameSource.lastWeek(clock, zoneOffset, firstDayOfWeek);
		}
	},

	THIS_MONTH {
		@Override
		public TimeFrameInterval get(Clock clock, ZoneOffset zoneOffset) {
			return TimeFrameSource.thisMonth(clock, zoneOffset);
		}
	},

	LAST_MONTH {
		@Override
		public TimeFrameInterval get(Clock clock, ZoneOffset zoneOffset) {
			return TimeFrameSource.lastMonth(clock, zoneOffset);
		}
	},

	LAST_THREE_MONTHS {
		@Override
		public TimeFrameInterval get(Clock clock, ZoneOffset zoneOffset) {
			return TimeFrameSource.lastThreeMonths(clock, zoneOffset);
		}
	},

	THIS_YEAR {
		@Override
		public TimeFrameInterval get(Clock clock, ZoneOffset zoneOffset) {
			return TimeFrameSource.thisYear(clock, zoneOffset);
		}
	},
	;

	/**
	 * Default for constants that do not override this overload; calling it on THIS_WEEK or
	 * LAST_WEEK throws AbstractMethodError.
	 */
	public TimeFrameInterval get(Clock clock, ZoneOffset zoneOffset) {
		throw new AbstractMethodError();
	}

	/**
	 * Likewise throws for every constant except THIS_WEEK and LAST_WEEK.
	 */
	public TimeFrameInterval get(Clock clock, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
		throw new AbstractMethodError();
	}

	public TimeFrameInterval getTimeFrameInterval(Clock clock, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
		// The case list must name every constant that overrides the three-argument get; a new
		// week-style constant left out would reach default and throw.
		switch (this) {
			case THIS_WEEK: case LAST_WEEK:
				return get(clock, zoneOffset, firstDayOfWeek);

			default:
				return get(clock, zoneOffset);
		}
	}
}
