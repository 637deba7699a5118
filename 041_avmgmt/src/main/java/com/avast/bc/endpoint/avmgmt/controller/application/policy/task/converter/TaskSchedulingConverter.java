/*
 * Converts task scheduling between its request/response form and TaskTemplateScheduling. The
 * request/response form is an interval, a zone, an "at" string and optional ISO start and end
 * times. Two static EnumMaps, keyed by interval and filled once in the static initializer, hold
 * the per-interval logic. One parses the "at" string onto a prepared builder. The other renders a
 * stored TimePattern back to a string. On input, ONCE is handled on its own; other intervals first
 * get a builder that carries the time window, then the interval's parser applies the pattern and
 * validates. Parse and validation errors become BadRequestException, while missing fields in
 * stored patterns raise a plain RuntimeException.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.task.converter;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource.TaskSchedulingResource;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.policy.tasks.exception.TaskTemplateSchedulingException;
import com.avast.bc.policy.tasks.model.TaskTemplateScheduling;
import com.avast.bc.policy.tasks.model.TaskTemplateSchedulingBuilder;
import com.avast.bc.policy.tasks.model.TimePattern;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

final class TaskSchedulingConverter {

    /**
     * Has no ONCE entry; convertToScheduling handles ONCE before any lookup in this map.
     */
    private static final Map<TaskTemplateScheduling.Interval, SchedulingConverter> SCHEDULING_CONVERTERS =
            new EnumMap<>(TaskTemplateScheduling.Interval.class);

    private static final Map<TaskTemplateScheduling.Interval, SchedulingResourceConverter>
            SCHEDULING_RESOURCE_CONVERTERS = new EnumMap<>(TaskTemplateScheduling.Interval.class);

    static {
        SCHEDULING_CONVERTERS.put(
                TaskTemplateScheduling.Interval.HOURLY,
                (builder, at) -> {
                    try {
                        // For example, "15" becomes minute 15. The range is not checked here; an
                        // out-of-range minute fails in the builder's validation and arrives
                        // through the second catch.
                        int minute = Integer.parseInt(at);
                        return builder.everyHourAtMinute(minute).getValidated();
                    } catch (NumberFormatException exc) {
                        throw new BadRequestException(
                                at + " is not valid value. Number between 0 and 59 (including) expected.");
                    } catch (TaskTemplateSchedulingException exc) {
                        throw new BadRequestException(exc.getMessage());
                    }
                });

        SCHEDULING_CONVERTERS.put(
                TaskTemplateScheduling.Interval.DAILY,
                (builder, at) -> {
                    try {
                        // The time string is passed through unchanged; its format is checked by
                        // the builder, and failures are rethrown as BadRequestException.
                        return builder.everyDay(at).getValidated();
                    } catch (TaskTemplateSchedulingException exc) {
                        throw new BadRequestException(exc.getMessage());
                    }
                });

        SCHEDULING_CONVERTERS.put(
                TaskTemplateScheduling.Interval.WEEKLY,
                (builder, at) -> {
                    // For example, "MONDAY,10:30" splits into the day "MONDAY" and the time
                    // "10:30". String.split drops trailing empty strings, so "MONDAY," yields one
                    // token and is rejected.
                    String[] tokens = at.split(",");
                    if (tokens.length != 2) {
                        throw new BadRequestException(
                                at + " is not a valid value. <day_of_week>,<iso_time> is expected.");
                    }

                    DayOfWeek day;
                    try {
                        // DayOfWeek.valueOf is case-sensitive and needs the exact constant name,
                        // so "monday" or "Mon" is rejected.
                        day = DayOfWeek.valueOf(tokens[0]);
                    } catch (IllegalArgumentException exc) {
                        throw new BadRequestException(
                                "Value '" + tokens[0] + "' does not match any day of week. Expected values: "
                                        + Arrays.toString(DayOfWeek.values()));
                    }

                    try {
                        return builder.everyDayOfWeek(day, tokens[1]).getValidated();
                    } catch (TaskTemplateSchedulingException exc) {
                        throw new BadRequestException(exc.getMessage());
                    }
                });

        SCHEDULING_CONVERTERS.put(
                TaskTemplateScheduling.Interval.MONTHLY,
                (builder, at) -> {
                    // For example, "15,08:00" yields day 15 and time "08:00". Only the number
                    // format is checked here; range checks are left to the builder's validation.
                    String[] tokens = at.split(",");
                    if (tokens.length != 2) {
                        throw new BadRequestException(
                                at + " is not a valid value. <day_of_month>,<iso_time> is expected.");
                    }

                    int dayOfMonth;
                    try {
                        dayOfMonth = Integer.parseInt(tokens[0]);
                    } catch (NumberFormatException exc) {
                        throw new BadRequestException(
                                tokens[0] + " is not a valid value. A number between 0 and 31 (including) is expected");
                    }

                    try {
                        return builder.everyDayOfMonth(dayOfMonth, tokens[1]).getValidated();
                    } catch (TaskTemplateSchedulingException exc) {
                        throw new BadRequestException(exc.getMessage());
                    }
                });

        // Scheduling to resource converters
        SCHEDULING_RESOURCE_CONVERTERS.put(
                TaskTemplateScheduling.Interval.ONCE,
                pattern -> {
                    // Only the ONCE renderer accepts a null pattern and returns null for it; the
                    // other renderers call methods on the pattern directly.
                    if (pattern == null) {
                        return null;
                    }

                    LocalDateTime time = pattern.dateTimeIfPresent()
                            .orElseThrow(() -> new RuntimeException(
                                    "All fields for date time should be present in time pattern!"));
                    return time.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
                });

        SCHEDULING_RESOURCE_CONVERTERS.put(
                TaskTemplateScheduling.Interval.HOURLY,
                pattern -> {
                    int minute = pattern.minuteIfPresent()
                            .orElseThrow(() -> new RuntimeException(
                                    "Minute of an hour is not present for scheduling HOURLY!"));
                    return String.valueOf(minute);
                });

        SCHEDULING_RESOURCE_CONVERTERS.put(
                TaskTemplateScheduling.Interval.DAILY,
                pattern -> {
                    LocalTime time = pattern.timeIfPresent()
                            .orElseThrow(() -> new RuntimeException(
                                    "All fields for local time are not set for DAILY scheduling!"));
                    return time.format(DateTimeFormatter.ISO_LOCAL_TIME);
                });

        SCHEDULING_RESOURCE_CONVERTERS.put(
                TaskTemplateScheduling.Interval.WEEKLY,
                pattern -> {
                    LocalTime time = pattern.timeIfPresent()
                            .orElseThrow(() -> new RuntimeException(
                                    "All fields for local time are not set for WEEKLY scheduling!"));
                    DayOfWeek dow = pattern.dayOfWeekAsObjIfPresent()
                            .orElseThrow(() -> new RuntimeException("Day of week not present for scheduling WEEKLY!"));
                    // DayOfWeek.toString() gives the constant name, the same form
                    // DayOfWeek.valueOf expects on input. For example, MONDAY at 08:30 renders as
                    // "MONDAY,08:30:00".
                    return dow.toString() + "," + time.format(DateTimeFormatter.ISO_LOCAL_TIME);
                });

        SCHEDULING_RESOURCE_CONVERTERS.put(
                TaskTemplateScheduling.Interval.MONTHLY,
                pattern -> {
                    LocalTime time = pattern.timeIfPresent()
                            .orElseThrow(() -> new RuntimeException(
                                    "All fields for local time are not set for MONTHLY scheduling!"));
                    int dayOfMonth = pattern.dayOfMonthIfPresent()
                            .orElseThrow(() -> new RuntimeException("Day of month not present for scheduling MONTHLY!"));
                    // For example, day 15 at 08:30 renders as "15,08:30:00", because
                    // ISO_LOCAL_TIME always prints seconds for a LocalTime.
                    return dayOfMonth + "," + time.format(DateTimeFormatter.ISO_LOCAL_TIME);
                });
    }

    @FunctionalInterface
    interface SchedulingResourceConverter {
        /**
         * Renders a stored pattern into the "at" string of a resource.
         */
        String convert(final TimePattern pattern);
    }

    @FunctionalInterface
    interface SchedulingConverter {
        /**
         * Applies the "at" string to a builder that already holds the zone and time window, and
         * returns the validated scheduling.
         */
        TaskTemplateScheduling convert(final TaskTemplateSchedulingBuilder builder, final String at)
                throws BadRequestException;
    }

    public TaskSchedulingResource convertToResource(TaskTemplateScheduling scheduling) {
        final SchedulingResourceConverter converter = SCHEDULING_RESOURCE_CONVERTERS.get(scheduling.interval());
        // An interval without an entry in SCHEDULING_RESOURCE_CONVERTERS is treated as an internal
        // error, not a bad request, since the input is stored data.
        if (converter == null) {
            throw new RuntimeException("No converter for scheduling " + scheduling);
        }

        final String pattern = converter.convert(scheduling.pattern());
        // Absent start or end times become null in the resource rather than empty strings.
        final String startTimeIso = scheduling.startTimeIfPresent()
                .map(t -> t.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
                .orElse(null);
        final String endTimeIso = scheduling.endTimeIfPresent()
                .map(t -> t.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
                .orElse(null);

        return new TaskSchedulingResource(scheduling.interval(), scheduling.zone(), pattern, startTimeIso, endTimeIso);
    }

    public TaskTemplateScheduling convertToScheduling(TaskSchedulingResource resource) {
        // Checked first because SCHEDULING_CONVERTERS has no ONCE entry, so retrieveConverter
        // would reject it as an unexpected type.
        if (resource.getInterval() == TaskTemplateScheduling.Interval.ONCE) {
            return convertOneTimeScheduling(resource);
        }

        // The builder is prepared before the converter lookup, so a malformed start or end time is
        // reported before an unknown interval.
        final TaskTemplateSchedulingBuilder builder = prepareBuilder(resource);
        final SchedulingConverter converter = retrieveConverter(resource);

        return converter.convert(builder, resource.getAt());
    }

    private TaskTemplateScheduling convertOneTimeScheduling(TaskSchedulingResource resource) {
        try {
            // A ONCE resource with no "at" value is scheduled for the current moment in the given
            // zone.
            if (!resource.hasAt()) {
                return TaskTemplateScheduling.everlasting(resource.getZone()).now().getValidated();
            }

            return TaskTemplateScheduling.once(resource.getAt(), resource.getZone());
        } catch (TaskTemplateSchedulingException exc) {
            throw new BadRequestException(exc.getMessage());
        }
    }

    private TaskTemplateSchedulingBuilder prepareBuilder(TaskSchedulingResource resource) {
        try {
            // Checked before the single-bound cases, so a resource with both times uses between,
            // and since or until applies only when just one bound is set.
            if (resource.hasTimeRange()) {
                return TaskTemplateScheduling.between(
                        resource.getStartTimeIso(), resource.getEndTimeIso(), resource.getZone());
            }
            if (resource.hasStartTime()) {
                return TaskTemplateScheduling.since(resource.getStartTimeIso(), resource.getZone());
            }
            if (resource.hasEndTime()) {
                return TaskTemplateScheduling.until(resource.getEndTimeIso(), resource.getZone());
            }

            return TaskTemplateScheduling.everlasting(resource.getZone());
        } catch (TaskTemplateSchedulingException exc) {
            throw new BadRequestException(exc.getMessage());
        }
    }

    private SchedulingConverter retrieveConverter(TaskSchedulingResource resource) {
        final SchedulingConverter converter = SCHEDULING_CONVERTERS.get(resource.getInterval());
        // Reported as a BadRequestException because the interval comes from the client request.
        if (converter == null) {
            throw new BadRequestException(
                    "Unexpected type of scheduling: " + resource.getInterval() + ", resource: " + resource);
        }

        return converter;
    }
}
