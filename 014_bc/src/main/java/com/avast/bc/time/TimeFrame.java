package com.avast.bc.time;

import java.time.Clock;
import java.time.ZoneOffset;

/**
 * Enumeration of predefined time periods.
 */
public enum TimeFrame {

    /**
     * Today filled with values for the day.
     */
    TODAY {
        @Override
        public TimeFrameInterval get(final Clock clock, final ZoneOffset zoneOffset) {
            return TimeFrameSource.today(clock, zoneOffset);
        }
    },

    /**
     * This week filled with values for the week.
     */
    THIS_WEEK {
        @Override
        public TimeFrameInterval
        get(final Clock clock, final ZoneOffset zoneOffset, final FirstDayOfWeek firstDayOfWeek) {
            return TimeFrameSource.thisWeek(clock, zoneOffset, firstDayOfWeek);
        }
    },

    /**
     * Last week filled with values for the week.
     */
    LAST_WEEK {
        @Override
        public TimeFrameInterval
        get(final Clock clock, final ZoneOffset zoneOffset, final FirstDayOfWeek firstDayOfWeek) {
            return TimeFrameSource.lastWeek(clock, zoneOffset, firstDayOfWeek);
        }
    },

    /**
     * This month filled with values for the month.
     */
    THIS_MONTH {
        @Override
        public TimeFrameInterval get(final Clock clock, final ZoneOffset zoneOffset) {
            return TimeFrameSource.thisMonth(clock, zoneOffset);
        }
    },

    /**
     * Last month filled with values for the month.
     */
    LAST_MONTH {
        @Override
        public TimeFrameInterval get(final Clock clock, final ZoneOffset zoneOffset) {
            return TimeFrameSource.lastMonth(clock, zoneOffset);
        }
    },

    /**
     * Last three months filled with values filled in groups.
     */
    LAST_THREE_MONTHS {
        @Override
        public TimeFrameInterval get(final Clock clock, final ZoneOffset zoneOffset) {
            return TimeFrameSource.lastThreeMonths(clock, zoneOffset);
        }
    },

    /**
     * This year filled with values filled in groups.
     */
    THIS_YEAR {
        @Override
        public TimeFrameInterval get(final Clock clock, final ZoneOffset zoneOffset) {
            return TimeFrameSource.thisYear(clock, zoneOffset);
        }
    };

    public TimeFrameInterval get(final Clock clock, final ZoneOffset zoneOffset) {
        // Each constant overrides only one of the two get overloads; calling the other one throws
        // AbstractMethodError.
        throw new AbstractMethodError();
    }

    /**
     * Only THIS_WEEK and LAST_WEEK override this overload, because only weeks depend on the first
     * day of the week; TimeUtil.getTimeFrameInterval picks the right overload.
     */
    public TimeFrameInterval
    get(final Clock clock, final ZoneOffset zoneOffset, final FirstDayOfWeek firstDayOfWeek) {
        throw new AbstractMethodError();
    }
}
