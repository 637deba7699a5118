/*
 * Describes when a task template runs: an interval kind, a cron-like TimePattern, an optional
 * zone, and an optional start and end that bound the schedule. The static factories parse ISO-8601
 * strings or take LocalDateTime values. They either finish a one-time schedule at once or return a
 * TaskTemplateSchedulingBuilder, on which a recurrence is chosen before get() or getValidated()
 * calls the package-private constructor. Instances are immutable and compare by all five fields.
 */
package com.avast.bc.policy.tasks.model;

import com.avast.bc.policy.tasks.exception.TaskTemplateSchedulingException;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Optional;

public final class TaskTemplateScheduling {
    public static enum Interval {

        ONCE, HOURLY, DAILY, WEEKLY, MONTHLY,;
    }

    public static enum Zone {
        GMT,
        DEVICE_LOCAL,
    }

    /**
     * Parses the string and turns it into a ONCE schedule whose pattern fixes minute, hour, day,
     * month and year, with no start or end time. A string that is not ISO-8601 raises
     * TaskTemplateSchedulingException naming "Time".
     */
    public static TaskTemplateScheduling once(String iso8601Time, Zone zone) throws TaskTemplateSchedulingException {
        ArgumentAssertion.mustNotBeNullOrEmpty(iso8601Time, "Time");

        LocalDateTime time = localDateFromIso(iso8601Time, "Time");

        return TaskTemplateSchedulingBuilder.once(time, zone).get();
    }

    /**
     * A null zone means no zone is recorded on the schedule.
     */
    public static TaskTemplateScheduling once(String iso8601Time) throws TaskTemplateSchedulingException {
        return once(iso8601Time, null);
    }

    public static TaskTemplateScheduling once(LocalDateTime time, Zone zone) throws TaskTemplateSchedulingException {
        ArgumentAssertion.mustNotBeNull(time, "Time");

        return TaskTemplateSchedulingBuilder.once(time, zone).get();
    }

    public static TaskTemplateScheduling once(LocalDateTime time) throws TaskTemplateSchedulingException {
        return once(time, (Zone) null);
    }

    /**
     * Returns a builder with no start or end, so the schedule is unbounded in time; interval and
     * pattern stay null until a recurrence method or now() is called on it.
     */
    public static TaskTemplateSchedulingBuilder everlasting(Zone zone) {
        return new TaskTemplateSchedulingBuilder(null, null, zone);
    }

    public static TaskTemplateSchedulingBuilder everlasting() {
        return new TaskTemplateSchedulingBuilder(null, null, null);
    }

    /**
     * Both strings go through localDateFromIso, so either one failing to parse raises
     * TaskTemplateSchedulingException naming which time was wrong. The order of the two times is
     * not checked here; getValidated on the returned builder rejects an end before the start.
     */
    public static TaskTemplateSchedulingBuilder between(String iso8601StartTime, String iso8601EndTime, Zone zone) throws TaskTemplateSchedulingException {
        ArgumentAssertion.mustNotBeNullOrEmpty(iso8601StartTime, "Start time");
        ArgumentAssertion.mustNotBeNull(iso8601EndTime, "End time");

        LocalDateTime startTime = localDateFromIso(iso8601StartTime, "Start time");
        LocalDateTime endTime = localDateFromIso(iso8601EndTime, "End time");

        return between(startTime, endTime, zone);
    }

    public static TaskTemplateSchedulingBuilder between(String iso8601StartTime, String iso8601EndTime) throws TaskTemplateSchedulingException {
        return between(iso8601StartTime, iso8601EndTime, null);
    }

    public static TaskTemplateSchedulingBuilder between(LocalDateTime startTime, LocalDateTime endTime, Zone zone) {
        ArgumentAssertion.mustNotBeNull(startTime, "Start time");
        ArgumentAssertion.mustNotBeNull(endTime, "End time");

        return new TaskTemplateSchedulingBuilder(startTime, endTime, zone);
    }

    public static TaskTemplateSchedulingBuilder between(LocalDateTime startTime, LocalDateTime endTime) {
        return between(startTime, endTime, (Zone) null);
    }

    public static TaskTemplateSchedulingBuilder since(String iso8601StartTime, Zone zone) throws TaskTemplateSchedulingException {
        ArgumentAssertion.mustNotBeNullOrEmpty(iso8601StartTime, "Start time");

        LocalDateTime time = localDateFromIso(iso8601StartTime, "Start time");

        return since(time, zone);
    }

    public static TaskTemplateSchedulingBuilder since(String iso8601StartTime) throws TaskTemplateSchedulingException {
        return since(iso8601StartTime, null);
    }

    public static TaskTemplateSchedulingBuilder since(LocalDateTime startTime, Zone zone) {
        ArgumentAssertion.mustNotBeNull(startTime, "Start time");
        return new TaskTemplateSchedulingBuilder(startTime, null, zone);
    }

    public static TaskTemplateSchedulingBuilder since(LocalDateTime startTime) {
        return since(startTime, null);
    }

    /**
     * Sets only an end bound and leaves the start null, so getValidated checks this end against
     * the year limit alone.
     */
    public static TaskTemplateSchedulingBuilder until(String iso8601EndTime, Zone zone) throws TaskTemplateSchedulingException {
        ArgumentAssertion.mustNotBeNullOrEmpty(iso8601EndTime, "End time");

        LocalDateTime endTime = localDateFromIso(iso8601EndTime, "End time");
        return until(endTime, zone);
    }

    public static TaskTemplateSchedulingBuilder until(String iso8601EndTime) throws TaskTemplateSchedulingException {
        return until(iso8601EndTime, null);
    }

    public static TaskTemplateSchedulingBuilder until(LocalDateTime endTime, Zone zone) {
        ArgumentAssertion.mustNotBeNull(endTime, "End time");
        return new TaskTemplateSchedulingBuilder(null, endTime, zone);
    }

    public static TaskTemplateSchedulingBuilder until(LocalDateTime endTime) {
        return until(endTime, (Zone) null);
    }

    /**
     * ISO_DATE_TIME also accepts an offset or zone suffix, which LocalDateTime.parse drops,
     * keeping only the local date and time. DateTimeParseException is a DateTimeException, so any
     * parse failure becomes a checked TaskTemplateSchedulingException carrying the field name and
     * the bad input.
     */
    private static LocalDateTime localDateFromIso(String iso8601, String name) throws TaskTemplateSchedulingException {
        try {
            return LocalDateTime.parse(iso8601, DateTimeFormatter.ISO_DATE_TIME);
        } catch (DateTimeException exc) {
            throw new TaskTemplateSchedulingException(name + " must be in ISO8601, actual: " + iso8601);
        }
    }

    private final Interval interval;
    private final TimePattern pattern;
    private final Zone zone;
    private final LocalDateTime startTime;
    private final LocalDateTime endTime;

    /**
     * Package-private and reached from TaskTemplateSchedulingBuilder.get and getValidated; no
     * argument is checked here, so any field may be null.
     */
    TaskTemplateScheduling(Interval interval, Zone zone, TimePattern pattern, LocalDateTime startTime, LocalDateTime endTime) {
        this.interval = interval;
        this.zone = zone;
        this.pattern = pattern;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public boolean isOneTime() {
        return this.interval == Interval.ONCE;
    }

    public Optional<LocalDateTime> startTimeIfPresent() {
        return Optional.ofNullable(startTime);
    }

    public Optional<LocalDateTime> endTimeIfPresent() {
        return Optional.ofNullable(endTime);
    }

    public Interval interval() {
        return interval;
    }

    public TimePattern pattern() {
        return pattern;
    }

    /**
     * True only for a ONCE schedule without a pattern, which is what the builder's now() gives on
     * a fresh builder; the once(...) factories set a pattern built from the given time.
     */
    public boolean isScheduledForNow() {
        return this.interval == Interval.ONCE && this.pattern == null;
    }

    public Zone zone() {
        return this.zone;
    }

    /**
     * Hashes the same five fields that equals compares, so equal schedules hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(interval, pattern, zone, startTime, endTime);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final TaskTemplateScheduling other = (TaskTemplateScheduling) obj;
        return Objects.equal(this.interval, other.interval)
                && Objects.equal(this.pattern, other.pattern)
                && Objects.equal(this.zone, other.zone)
                && Objects.equal(this.startTime, other.startTime)
                && Objects.equal(this.endTime, other.endTime);
    }

    @Override
    public String toString() {
        return "TaskTemplateScheduling[" + this.interval + ",pattern:" + this.pattern + ",from:" + this.startTime + ",to:" + this.endTime + ",zone:" + this.zone + "]";
    }
}
