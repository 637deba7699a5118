/*
 * Static helpers that build a ZoneOffset from minutes and get the interval for a TimeFrame.
 */
package com.avast.bc.time;

import java.time.Clock;
import java.time.ZoneOffset;
import java.util.concurrent.TimeUnit;

public class TimeUtil {
    private TimeUtil() {
        throw new RuntimeException("Util clazz ;-)");
    }

    /**
     * Minutes become total seconds, e.g. -330 becomes -19800, giving -05:30; ZoneOffset rejects
     * anything beyond ±18 hours.
     */
    public static ZoneOffset zoneOffsetFromMinutes(final long minutes) {
        return ZoneOffset.ofTotalSeconds((int) TimeUnit.MINUTES.toSeconds(minutes));
    }

    public static TimeFrameInterval getTimeFrameInterval(
            final Clock clock, final TimeFrame timeFrame,
            final ZoneOffset zoneOffset, final FirstDayOfWeek firstDayOfWeek) {
        // The week constants override only the three-argument get and the others only the
        // two-argument one. The overload a constant does not override throws AbstractMethodError,
        // so the switch picks the overridden one. firstDayOfWeek is ignored outside the two week
        // frames.
        switch (timeFrame) {
            case THIS_WEEK:
            case LAST_WEEK:
                return timeFrame.get(clock, zoneOffset, firstDayOfWeek);
            default:
                return timeFrame.get(clock, zoneOffset);
        }
    }
}
