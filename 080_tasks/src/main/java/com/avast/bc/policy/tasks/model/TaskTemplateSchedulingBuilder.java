/*
 * Collects a schedule's recurrence and turns it into the six-field string passed to
 * TimePattern.fromCron: minute, hour, day of month, month, day of week and year, each either a
 * number or "*". Start, end and the initial zone are fixed at construction. Each every* call or
 * now() replaces the previous interval and pattern, and atZone replaces the zone. get() builds the
 * TaskTemplateScheduling without checks, while getValidated() first rejects a missing interval, a
 * recurring interval without a pattern, and bad end times.
 */
package com.avast.bc.policy.tasks.model;

import com.avast.bc.policy.tasks.exception.TaskTemplateSchedulingException;
import com.avast.bc.policy.tasks.model.TaskTemplateScheduling.Interval;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.text.NumberFormat;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public final class TaskTemplateSchedulingBuilder {

    /**
     * Shared and mutable, so formatTwoDigits locks on it, since NumberFormat is not thread-safe. A
     * minimum and maximum of two integer digits pad 7 to "07" and keep only the last two digits of
     * larger values, so 123 becomes "23"; years are written with String.valueOf and keep all their
     * digits.
     */
    private static final NumberFormat TWO_DIGITS_FORMATTER;

    static {
        TWO_DIGITS_FORMATTER = NumberFormat.getIntegerInstance();
        TWO_DIGITS_FORMATTER.setParseIntegerOnly(true);
        TWO_DIGITS_FORMATTER.setMinimumIntegerDigits(2);
        TWO_DIGITS_FORMATTER.setMaximumIntegerDigits(2);
    }

    private static String formatTwoDigits(long value) {
        synchronized (TWO_DIGITS_FORMATTER) {
            return TWO_DIGITS_FORMATTER.format(value);
        }
    }

    /**
     * Builds a ONCE schedule for one exact minute: for 07:09 on day 5 of month 3 the pattern is
     * "09 07 05 03 *" followed by the full year, with any day of week. Seconds and finer parts of
     * the time are dropped, and start and end stay null.
     */
    static TaskTemplateSchedulingBuilder once(LocalDateTime time, TaskTemplateScheduling.Zone zone) {
        final Interval interval = Interval.ONCE;

        String minuteString = formatTwoDigits(time.getMinute());
        String hourString = formatTwoDigits(time.getHour());
        String dayOfMonth = formatTwoDigits(time.getDayOfMonth());
        String month = formatTwoDigits(time.getMonthValue());
        String year = String.valueOf(time.getYear());

        final TimePattern pattern =
                TimePattern
                        .fromCron(minuteString + ' ' + hourString + ' ' + dayOfMonth + ' ' + month + ' ' + "*" + ' ' + year);

        return new TaskTemplateSchedulingBuilder(null, null, interval, pattern, zone);
    }

    private final LocalDateTime startTime;
    private final LocalDateTime endTime;
    private Interval interval;
    private TimePattern pattern;
    private TaskTemplateScheduling.Zone zone;

    private TaskTemplateSchedulingBuilder(LocalDateTime startTime, LocalDateTime endTime, Interval interval, TimePattern pattern,
            TaskTemplateScheduling.Zone zone) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.interval = interval;
        this.pattern = pattern;
        this.zone = zone;
    }

    /**
     * Leaves interval and pattern null until a recurrence method or now() is called.
     */
    TaskTemplateSchedulingBuilder(LocalDateTime startTime, LocalDateTime endTime, TaskTemplateScheduling.Zone zone) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.zone = zone;
    }

    /**
     * Minute 15 gives "15 * * * * *", which matches that minute of every hour. The range is
     * checked here because formatTwoDigits would keep only two digits of a larger value.
     */
    public TaskTemplateSchedulingBuilder everyHourAtMinute(int minute) throws TaskTemplateSchedulingException {
        if (minute < 0 || minute > 59) {
            throw new TaskTemplateSchedulingException("Minute must fall within 0 and 59.");
        }

        this.interval = Interval.HOURLY;

        String minuteString = formatTwoDigits(minute);
        pattern = TimePattern.fromCron(minuteString + " " + "*" + ' ' + "*" + ' ' + "*" + ' ' + "*" + ' ' + "*");

        return this;
    }

    /**
     * Checking first turns an out-of-range hour or minute into TaskTemplateSchedulingException
     * instead of the DateTimeException that LocalTime.of would throw; the int overloads of
     * everyDayOfWeek and everyDayOfMonth do the same.
     */
    public TaskTemplateSchedulingBuilder everyDay(int hour, int minute) throws TaskTemplateSchedulingException {
        validateHourAndMinute(hour, minute);
        LocalTime time = LocalTime.of(hour, minute);
        return everyDay(time);
    }

    private void validateHourAndMinute(int hour, int minute) throws TaskTemplateSchedulingException {
        if (hour < 0 || 23 < hour) {
            throw new TaskTemplateSchedulingException("Hour must fall withinh 0 and 23.");
        }
        if (minute < 0 || 59 < minute) {
            throw new TaskTemplateSchedulingException("Minute must fall withing 0 and 59.");
        }
    }

    public TaskTemplateSchedulingBuilder atZone(TaskTemplateScheduling.Zone zone) {
        this.zone = zone;

        return this;
    }

    /**
     * ISO_LOCAL_TIME accepts "hh:mm" and also optional seconds and fractions, which are ignored
     * because only hour and minute reach the pattern.
     */
    public TaskTemplateSchedulingBuilder everyDay(String iso8601Time) throws TaskTemplateSchedulingException {
        ArgumentAssertion.mustNotBeNullOrEmpty(iso8601Time, "Time");

        try {
            LocalTime time = LocalTime.parse(iso8601Time, DateTimeFormatter.ISO_LOCAL_TIME);

            return everyDay(time);
        } catch (DateTimeParseException exc) {
            throw new TaskTemplateSchedulingException("Time of day must be specified according to ISO format in form 'hh:mm'.");
        }
    }

    /**
     * Hour 7 and minute 9 give "09 07 * * * *", which matches that time on every day.
     */
    public TaskTemplateSchedulingBuilder everyDay(LocalTime time) {
        this.interval = Interval.DAILY;

        String minuteString = formatTwoDigits(time.getMinute());
        String hourString = formatTwoDigits(time.getHour());

        pattern = TimePattern.fromCron(minuteString + " " + hourString + " " + "*" + ' ' + "*" + ' ' + "*" + ' ' + "*");
        return this;
    }

    public TaskTemplateSchedulingBuilder everyDayOfWeek(DayOfWeek dow, int hour, int minute)
            throws TaskTemplateSchedulingException {
        validateHourAndMinute(hour, minute);
        LocalTime time = LocalTime.of(hour, minute);
        return everyDayOfWeek(dow, time);
    }

    public TaskTemplateSchedulingBuilder everyDayOfWeek(DayOfWeek dow, String iso8601Time)
            throws TaskTemplateSchedulingException {
        ArgumentAssertion.mustNotBeNull(dow, "Day of week");
        ArgumentAssertion.mustNotBeNullOrEmpty(iso8601Time, "Local time");

        try {
            LocalTime time = LocalTime.parse(iso8601Time, DateTimeFormatter.ISO_LOCAL_TIME);

            return everyDayOfWeek(dow, time);
        } catch (DateTimeParseException exc) {
            throw new TaskTemplateSchedulingException("Time of day must be specified according to ISO format in form 'hh:mm'.");
        }
    }

    /**
     * Day of week uses java.time numbering, Monday 1 to Sunday 7, without padding: Tuesday at
     * 18:30 gives "30 18 * * 2 *".
     */
    public TaskTemplateSchedulingBuilder everyDayOfWeek(DayOfWeek dow, LocalTime time) {
        this.interval = Interval.WEEKLY;

        String minuteString = formatTwoDigits(time.getMinute());
        String hourString = formatTwoDigits(time.getHour());

        String dayOfWeek = String.valueOf(dow.getValue());

        pattern = TimePattern
                .fromCron(minuteString + ' ' + hourString + ' ' + "*" + ' ' + "*" + ' ' + dayOfWeek + ' ' + "*");

        return this;
    }

    public TaskTemplateSchedulingBuilder everyDayOfMonth(int dayOfMonth, int hour, int minute)
            throws TaskTemplateSchedulingException {
        validateHourAndMinute(hour, minute);
        LocalTime time = LocalTime.of(hour, minute);
        return everyDayOfMonth(dayOfMonth, time);
    }

    /**
     * Parses without a catch, so a malformed time comes out as the unchecked
     * DateTimeParseException rather than TaskTemplateSchedulingException.
     */
    public TaskTemplateSchedulingBuilder everyDayOfMonth(int dayOfMonth, String iso8601Time) {
        LocalTime time = LocalTime.parse(iso8601Time, DateTimeFormatter.ISO_LOCAL_TIME);

        return everyDayOfMonth(dayOfMonth, time);
    }

    /**
     * Day 1 at 00:00 gives "00 00 01 * * *", which matches that day of every month.
     */
    public TaskTemplateSchedulingBuilder everyDayOfMonth(int dayOfMonth, LocalTime time) {
        this.interval = Interval.MONTHLY;

        String day = formatTwoDigits(dayOfMonth);

        String minuteString = formatTwoDigits(time.getMinute());
        String hourString = formatTwoDigits(time.getHour());

        pattern = TimePattern.fromCron(minuteString + ' ' + hourString + ' ' + day + ' ' + "*" + ' ' + "*" + ' ' + "*");

        return this;
    }

    /**
     * Sets ONCE without touching the pattern, so on a fresh builder the pattern stays null, and
     * any pattern set by an earlier every* call is kept.
     */
    public TaskTemplateSchedulingBuilder now() {
        this.interval = Interval.ONCE;

        return this;
    }

    public TaskTemplateScheduling get() {
        return new TaskTemplateScheduling(interval, zone, pattern, startTime, endTime);
    }

    /**
     * Runs the checks in order (interval, start, end); the first failing check throws, and nothing
     * is built unless all of them pass.
     */
    public TaskTemplateScheduling getValidated() throws TaskTemplateSchedulingException {
        validateInterval();
        validateStartTime();
        validateEndTime();

        return new TaskTemplateScheduling(interval, zone, pattern, startTime, endTime);
    }

    /**
     * A recurring interval needs a pattern, while ONCE may have none, as in the now() case.
     */
    private void validateInterval() throws TaskTemplateSchedulingException {
        if (interval == null) {
            throw new TaskTemplateSchedulingException("Interval must be specified.");
        }
        if (interval != Interval.ONCE && pattern == null) {
            throw new TaskTemplateSchedulingException("There must be scheduling info provided for scheduling ONCE.");
        }
    }

    private void validateStartTime() throws TaskTemplateSchedulingException {
    }

    /**
     * An end equal to the start passes, because only an end strictly before the start fails; an
     * end in year 2101 or later fails even when there is no start.
     */
    private void validateEndTime() throws TaskTemplateSchedulingException {
        if (endTime != null && startTime != null && endTime.isBefore(startTime)) {
            throw new TaskTemplateSchedulingException("End time cannot be after start time: " + endTime + ".");
        }
        if (endTime != null && endTime.getYear() > 2100) {
            throw new TaskTemplateSchedulingException("End time cannot be after year 2100.");
        }
    }
}
