package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.common.model.web.TimeScheduleType;
import com.avast.bc.policy.tasks.core.model.web.TaskViewIterationTimes;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Finds the time window of the schedule iteration that contains a given instant, in UTC at minute
 * precision, clipped by the task's schedule-from and schedule-to. A right boundary of 0 means the
 * window has no end.
 */
public final class ScheduleIterationResolver {


    /**
     * Window for the instance's current state. A running, not-cancelled task is measured at the
     * current time, any other task at its stop time.
     */
    public static TaskViewIterationTimes findIterationBoundaries(TaskInstance instance, TimeSchedule timeSchedule) {

        long timePoint = instance.isRunning() && !instance.isCancelled() ? System.currentTimeMillis() : instance.getTimeStopped();

        long scheduleFrom =
                (instance.getScheduleFrom() != null && instance.getScheduleFrom() != 0) ?

                        // if exist schedule from date
                        // special case when ('Run only once after Station connected to Cloud' was selected AND schedule_from date DOES exist) AND execution date is EALIER then schedule_from date
                        (instance.getTimeStopped() > 0 && instance.getTimeStopped() < instance.getScheduleFrom()) ?

                                // then relaunch/execution has to have the same date boundaries as the original execution
                                instance.getTimeExecuted()
                                :
                                instance.getScheduleFrom()

                                :
                                // elseif exist schedule from date do nothing... just take original execution date
                                instance.getTimeExecuted();

        long scheduleTo =

                // if exist schedule to date take it
                (instance.getScheduleTo() != null && instance.getScheduleTo() != 0) ? instance.getScheduleTo()
                        :

                        // elseif exist schedule from AND schedule from date is EARLIER then original execution process end
                        (instance.getScheduleFrom() != null && instance.getScheduleFrom() != 0) && instance.getScheduleFrom() < instance.getTimeStopped() ?

                                // original execution process end is resolved as schedule to date == original execution process end
                                instance.getTimeStopped()

                                :

                                0;  // elseif does not exist 'scheduleTo' date do nothing


        TaskViewIterationTimes time = findIterationBoundaries(timePoint, scheduleFrom, scheduleTo, timeSchedule);


        // a cancelled task has no right boundary
        if (instance.isCancelled()) {

            return TaskViewIterationTimes
                .newBuilder(time)
                .withBoundaryRight(0)
                .build();
        }

        return time;
    }


    /**
     * Window of the iteration the task started in. The time point is computed exactly like
     * scheduleFrom, so the result is the iteration containing the schedule start.
     */
    public static TaskViewIterationTimes findFirstIterationBoundaries(TaskInstance instance, TimeSchedule timeSchedule) {

        long timePoint =
                (instance.getScheduleFrom() != null && instance.getScheduleFrom() != 0) ?
                        // if exist schedule from date
                        // special case when ('Run only once after Station connected to Cloud' was selected AND schedule_from date DOES exist) AND execution date is EARLIER then schedule_from date
                        (instance.getTimeStopped() > 0 && instance.getTimeStopped() < instance.getScheduleFrom()) ?

                                // then relaunch/execution has to have the same date boundaries as the original execution
                                instance.getTimeExecuted()
                                :
                                instance.getScheduleFrom()

                        :
                        // elseif exist schedule from date do nothing... just take original execution date
                        instance.getTimeExecuted();

        long scheduleFrom =
                (instance.getScheduleFrom() != null && instance.getScheduleFrom() != 0) ?

                        // if exist schedule from date
                        // special case when ('Run only once after Station connected to Cloud' was selected AND schedule_from date DOES exist) AND execution date is EALIER then schedule_from date
                        (instance.getTimeStopped() > 0 && instance.getTimeStopped() < instance.getScheduleFrom()) ?

                                // then relaunch/execution has to have the same date boundaries as the original execution
                                instance.getTimeExecuted()
                                :
                                instance.getScheduleFrom()

                        :
                        // elseif exist schedule from date do nothing... just take original execution date
                        instance.getTimeExecuted();

        long scheduleTo =
                (instance.getScheduleTo() != null && instance.getScheduleTo() != 0) ?
                        // if exist schedule to date take it
                        instance.getScheduleTo()
                        :
                        // elseif exist schedule from AND schedule from date is EARLIER then original execution process end
                        (instance.getScheduleFrom() != null && instance.getScheduleFrom() != 0) && instance.getScheduleFrom() < instance.getTimeStopped() ?

                                // original execution process end is resolved as schedule to date == original execution process end
                                instance.getTimeStopped()

                                :

                                0;  // elseif does not exist 'scheduleTo' date do nothing


        return findIterationBoundaries(timePoint, scheduleFrom, scheduleTo, timeSchedule);
    }


    /**
     * Same result as findIterationBoundaries(instance, timeSchedule), including the cancelled-task
     * rule.
     */
    public static TaskViewIterationTimes findLastIterationBoundaries(TaskInstance instance, TimeSchedule timeSchedule) {
        return findIterationBoundaries(instance, timeSchedule);
    }


    /**
     * 'Main' method - does the business calculations
     */
    public static TaskViewIterationTimes findIterationBoundaries(long nowMillis, Long scheduleFrom, Long scheduleTo, TimeSchedule schedulePattern) {
        // Seconds and millis are dropped, so every computed boundary falls on a whole minute; for
        // example 10:20:37.512 becomes 10:20:00.000 UTC. scheduleFrom is truncated the same way,
        // while scheduleTo is used as given.
        final DateTime now = new DateTime(nowMillis, DateTimeZone.UTC).withSecondOfMinute(0).withMillisOfSecond(0);


        // Prepare 'now' break down to reuse DRY.
        int minuteOfHour = now.getMinuteOfHour();
        int hourOfDay = now.getHourOfDay();
        int dayOfWeek = now.getDayOfWeek();
        int dayOfMonth = now.getDayOfMonth();

        // scheduleFrom
        long boundaryFrom =
                scheduleFrom != null ? new DateTime(scheduleFrom, DateTimeZone.UTC).withSecondOfMinute(0).withMillisOfSecond(0).getMillis() : 0;

        // scheduleTo
        long boundaryTo =
                scheduleTo != null ? scheduleTo : 0;


        // swap values if from is bigger then to
        if (boundaryFrom != 0 && boundaryTo != 0 && boundaryFrom > boundaryTo) {
            // The XOR swap exchanges the two values without a temporary, leaving the smaller in
            // boundaryFrom. It runs only when both values are set.
            boundaryFrom = boundaryTo ^ boundaryFrom;
            boundaryTo = boundaryTo ^ boundaryFrom;
            boundaryFrom = boundaryTo ^ boundaryFrom;
        }


        // a missing schedule is treated as ONCE
        TimeScheduleType timeScheduleType = schedulePattern == null ? TimeScheduleType.ONCE : schedulePattern.getType();

        // from and to stay 0 only for ONCE without a pattern. Every other case needs a non-null
        // schedulePattern, which holds because a null pattern maps to ONCE.
        long from = 0;
        long to = 0;
        switch (timeScheduleType) {

            case ONCE:

                to = 0; // This is NOT typo! Once means there is no defined end of the iteration

                if (schedulePattern == null) {
                    from = 0;
                } else {
                    // A fixed point built from the pattern's date and time. Joda throws
                    // IllegalFieldValueException if a field is out of range, such as day 31 in a
                    // 30-day month.
                    from = now
                            .withYear(schedulePattern.getYear())
                            .withMonthOfYear(schedulePattern.getMonth())
                            .withDayOfMonth(schedulePattern.getDay())
                            .withHourOfDay(schedulePattern.getHour())
                            .withMinuteOfHour(schedulePattern.getMinute())
                            .getMillis();
                }

                break;
            case MINUTE_HOUR:

                // Hourly window starting at the pattern minute. For example, at 10:20 with minute
                // 45 the window runs from 09:45:00.000 to 10:44:59.999.
                if (minuteOfHour >= schedulePattern.getMinute()) {
                    from = now.withMinuteOfHour(schedulePattern.getMinute()).getMillis();
                    to = now.withMinuteOfHour(schedulePattern.getMinute()).plusHours(1).getMillis() - 1;
                } else {
                    from = now.withMinuteOfHour(schedulePattern.getMinute()).minusHours(1).getMillis();
                    to = now.withMinuteOfHour(schedulePattern.getMinute()).getMillis() - 1;
                }

                break;
            case TIME_DAY:

                // Daily window starting at the pattern's hour and minute. Before that time of day,
                // the window started yesterday.
                if (hourOfDay > schedulePattern.getHour() ||
                        (hourOfDay == schedulePattern.getHour() && minuteOfHour >= schedulePattern.getMinute())) {
                    from = now.withHourOfDay(schedulePattern.getHour()).withMinuteOfHour(schedulePattern.getMinute()).getMillis();
                    to = now.withHourOfDay(schedulePattern.getHour()).withMinuteOfHour(schedulePattern.getMinute()).plusDays(1).getMillis() - 1;
                } else {
                    from = now.withHourOfDay(schedulePattern.getHour()).withMinuteOfHour(schedulePattern.getMinute()).minusDays(1).getMillis();
                    to = now.withHourOfDay(schedulePattern.getHour()).withMinuteOfHour(schedulePattern.getMinute()).getMillis() - 1;
                }

                break;
            case DAY_WEEK:

                // Joda numbers days from 1 (Monday) to 7 (Sunday), and withDayOfWeek stays within
                // the same Monday-based week, so getDow must be 1 to 7. For example, on a
                // Wednesday with a Friday 08:00 pattern, the window runs from last Friday 08:00 to
                // this Friday 07:59:59.999.
                if (dayOfWeek > schedulePattern.getDow() ||
                        (dayOfWeek == schedulePattern.getDow() && hourOfDay > schedulePattern.getHour()) ||
                        (dayOfWeek == schedulePattern.getDow() && hourOfDay == schedulePattern.getHour() && minuteOfHour >= schedulePattern.getMinute())) {
                    from = now.withDayOfWeek(schedulePattern.getDow()).withHourOfDay(schedulePattern.getHour()).withMinuteOfHour(schedulePattern.getMinute()).getMillis();
                    to = now.withDayOfWeek(schedulePattern.getDow()).withHourOfDay(schedulePattern.getHour()).withMinuteOfHour(schedulePattern.getMinute()).plusWeeks(1).getMillis() - 1;
                } else {
                    from = now.withDayOfWeek(schedulePattern.getDow()).withHourOfDay(schedulePattern.getHour()).withMinuteOfHour(schedulePattern.getMinute()).minusWeeks(1).getMillis();
                    to = now.withDayOfWeek(schedulePattern.getDow()).withHourOfDay(schedulePattern.getHour()).withMinuteOfHour(schedulePattern.getMinute()).getMillis() - 1;
                }

                break;
            case DAY_MONTH:

                // A scheduled day beyond the length of a month is clamped to the last day of that month.
                int lastMonthNumDayOfMonth = 0;
                int dateDay = 0;
                int currentMonthNumDayOfMonth = 0;

                // For example, take day 31 on the 5th of a 30-day month that follows a 31-day
                // month. The else branch runs: from is day 31 of the previous month and to is day
                // 30 of this month, both at the pattern time, minus 1 ms for to.
                int scheduledDayThisMonth = Math.min(schedulePattern.getDay(), now.dayOfMonth().getMaximumValue());
                if (dayOfMonth > scheduledDayThisMonth ||
                        (dayOfMonth == scheduledDayThisMonth && hourOfDay > schedulePattern.getHour()) ||
                        (dayOfMonth == scheduledDayThisMonth && hourOfDay == schedulePattern.getHour() && minuteOfHour >= schedulePattern.getMinute())) {

                    // Get the number of days in NEXT month
                    currentMonthNumDayOfMonth = now.plusMonths(1).dayOfMonth().getMaximumValue();
                    // Find out what day is in NEXT month
                    int nextMonthDateDay = schedulePattern.getDay() > currentMonthNumDayOfMonth ? currentMonthNumDayOfMonth : schedulePattern.getDay();

                    // Get the number of days in 'now' month
                    lastMonthNumDayOfMonth = now.dayOfMonth().getMaximumValue();
                    // Find out what day is in 'THIS' month - 'now'
                    dateDay = schedulePattern.getDay() > lastMonthNumDayOfMonth ? lastMonthNumDayOfMonth : schedulePattern.getDay();

                    from =
                            now.withDayOfMonth(dateDay)
                                    .withHourOfDay(schedulePattern.getHour())
                                    .withMinuteOfHour(schedulePattern.getMinute())
                                    .getMillis();

                    to = now
                            .plusMonths(1)
                            .withDayOfMonth(nextMonthDateDay)
                            .withHourOfDay(schedulePattern.getHour())
                            .withMinuteOfHour(schedulePattern.getMinute())
                            .getMillis() - 1;
                } else {

                    // Get the number of days in LAST month
                    lastMonthNumDayOfMonth = now.minusMonths(1).dayOfMonth().getMaximumValue();
                    // Find out what day is in LAST month
                    dateDay = schedulePattern.getDay() > lastMonthNumDayOfMonth ? lastMonthNumDayOfMonth : schedulePattern.getDay();

                    // minusMonths(1) already clamps the day to the shorter month before
                    // withDayOfMonth moves to the clamped scheduled day.
                    from =
                            now
                                    .minusMonths(1)
                                    .withDayOfMonth(dateDay)
                                    .withHourOfDay(schedulePattern.getHour())
                                    .withMinuteOfHour(schedulePattern.getMinute())
                                    .getMillis();

                    // Get the number of days in 'now' month
                    currentMonthNumDayOfMonth = now.dayOfMonth().getMaximumValue();

                    // Find out what day is in CURRENT month - 'now'
                    dateDay = schedulePattern.getDay() > currentMonthNumDayOfMonth ? currentMonthNumDayOfMonth : schedulePattern.getDay();

                    to = now
                            .withDayOfMonth(dateDay)
                            .withHourOfDay(schedulePattern.getHour())
                            .withMinuteOfHour(schedulePattern.getMinute())
                            .getMillis() - 1;
                }

                break;
        }


        /* The iteration window of the schedule is clipped by the schedule from/to boundaries
         * so that the execution and the schedule iteration match.
         */

        // from can be only less or equal boundary-to
        if (boundaryTo != 0 && boundaryTo < from || boundaryFrom > to) {
            // && binds tighter than ||, so the window is replaced when boundaryTo is set and
            // earlier than from, or when boundaryFrom is after to. ONCE leaves to at 0, so any
            // nonzero boundaryFrom takes this branch for ONCE.
            from = boundaryFrom;
            to = boundaryTo;
        }

        // check if boundary from is greater then 'from'
        if (boundaryFrom > from) {
            from = boundaryFrom; // take boundary-from
        }

        // take boundary-to when 'to' is zero or boundary-to is set and less then 'to'
        if (to == 0 || boundaryTo != 0 && boundaryTo < to) {
            // A zero to, from ONCE or from the replacement above, becomes boundaryTo, which may
            // itself be 0 and leave the window open-ended.
            to = boundaryTo;
        }

        // The server time is the time point as passed in, not truncated to the minute.
        return TaskViewIterationTimes.newBuilder()
                .withServerTime(nowMillis)
                .withBoundaryLeft(from)
                .withBoundaryRight(to)
                .build();
    }

    private ScheduleIterationResolver() {
        // do nothing
    }
}
