/*
 * Converts between this schedule enum and the web model's TimeScheduleType in both directions,
 * with ONCE as the fallback for null and for every value that has no case of its own.
 */
package com.avast.bc.common.model.db.task;

import com.avast.bc.common.model.web.TimeScheduleType;

/**
 * Enumeration for interval for task one time or scheduled execution intervals.
 */
public enum TaskScheduleInterval {
    ONCE,
    HOURLY,
    DAILY,
    WEEKLY,
    MONTHLY;

    /**
     * The two methods are inverses for the five shown pairs, so HOURLY goes to MINUTE_HOUR and
     * back to HOURLY. A constant added to either enum falls into default and maps to ONCE until
     * both switches get a case for it.
     */
    public static TaskScheduleInterval fromTimeScheduleType(final TimeScheduleType type) {
        if (type == null) {
            return ONCE;
        }

        switch (type) {
            case TIME_DAY:
                return DAILY;

            case DAY_WEEK:
                return WEEKLY;

            case DAY_MONTH:
                return MONTHLY;

            case MINUTE_HOUR:
                return HOURLY;

            default:
                return ONCE;
        }
    }

    public static TimeScheduleType toTimeScheduleType(final TaskScheduleInterval type) {
        if (type == null) {
            return TimeScheduleType.ONCE;
        }

        switch (type) {
            case HOURLY:
                return TimeScheduleType.MINUTE_HOUR;

            case DAILY:
                return TimeScheduleType.TIME_DAY;

            case WEEKLY:
                return TimeScheduleType.DAY_WEEK;

            case MONTHLY:
                return TimeScheduleType.DAY_MONTH;

            default:
                return TimeScheduleType.ONCE;
        }
    }
}
