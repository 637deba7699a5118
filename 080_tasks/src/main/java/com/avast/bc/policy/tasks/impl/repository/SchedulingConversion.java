/*
 * Converts task scheduling both ways between the template model TaskTemplateScheduling and the
 * client model TaskSchedule. convertTaskSchedule turns a template into validity bounds plus
 * exactly one timed trigger, whose TimeSchedule holds the interval type and the pattern fields.
 * convertToTemplateScheduling reads that shape back, turning the bounds into a builder range and
 * choosing the builder method from the trigger's type. INTERVAL_MAPPING pairs client schedule
 * types with template intervals in both directions. Zones travel as a nullable local flag: null
 * for no zone, true for DEVICE_LOCAL, and false for any other zone, which reads back as GMT.
 */
package com.avast.bc.policy.tasks.impl.repository;

import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.common.model.web.TimeScheduleType;
import com.avast.bc.policy.tasks.core.model.client.TaskSchedule;
import com.avast.bc.policy.tasks.core.model.client.TaskScheduleTriggerTimed;
import com.avast.bc.policy.tasks.exception.TaskTemplateSchedulingException;
import com.avast.bc.policy.tasks.model.TaskTemplateScheduling;
import com.avast.bc.policy.tasks.model.TaskTemplateSchedulingBuilder;
import com.avast.bc.policy.tasks.model.TimePattern;
import com.google.common.collect.BiMap;
import com.google.common.collect.EnumBiMap;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;

final class SchedulingConversion {

  /**
   * The pairing is one-to-one, so inverse() maps an interval back to its schedule type; the static
   * block adds all five pairs once.
   */
  private static final BiMap<TimeScheduleType, TaskTemplateScheduling.Interval> INTERVAL_MAPPING = EnumBiMap.create(
    TimeScheduleType.class,
    TaskTemplateScheduling.Interval.class);

  static {
    INTERVAL_MAPPING.put(TimeScheduleType.TIME_DAY, TaskTemplateScheduling.Interval.DAILY);
    INTERVAL_MAPPING.put(TimeScheduleType.DAY_WEEK, TaskTemplateScheduling.Interval.WEEKLY);
    INTERVAL_MAPPING.put(TimeScheduleType.DAY_MONTH, TaskTemplateScheduling.Interval.MONTHLY);
    INTERVAL_MAPPING.put(TimeScheduleType.MINUTE_HOUR, TaskTemplateScheduling.Interval.HOURLY);
    INTERVAL_MAPPING.put(TimeScheduleType.ONCE, TaskTemplateScheduling.Interval.ONCE);
  }

  TaskSchedule convertTaskSchedule(TaskTemplateScheduling scheduling) {
    TaskSchedule result = new TaskSchedule();

    boolean hasZone = scheduling.zone() != null;
    boolean local = hasZone && scheduling.zone() == TaskTemplateScheduling.Zone.DEVICE_LOCAL;
    // Bounds are set only when the template has them, so an open-ended template leaves validFrom
    // or validTo unset.
    scheduling.startTimeIfPresent()
      .map(time -> TimeSchedule.from(time, hasZone ? local : null))
      .ifPresent(result::setValidFrom);

    scheduling.endTimeIfPresent()
      .map(time -> TimeSchedule.from(time, hasZone ? local : null))
      .ifPresent(result::setValidTo);

    result.setTriggerTimed(convertTriggerTime(scheduling));

    return result;
  }

  private List<TaskScheduleTriggerTimed> convertTriggerTime(TaskTemplateScheduling scheduling) {
    TimeSchedule triggerSchedule = convertTriggerTimeSchedule(scheduling);
    TaskScheduleTriggerTimed trigger = new TaskScheduleTriggerTimed(triggerSchedule);
    return Collections.singletonList(trigger);
  }

  private TimeSchedule convertTriggerTimeSchedule(TaskTemplateScheduling scheduling) {
    TimePattern pattern = scheduling.pattern();

    TimeSchedule result = new TimeSchedule();
    // BiMap get returns null for an interval that has no pair, which leaves the type unset.
    result.setType(INTERVAL_MAPPING.inverse().get(scheduling.interval()));

    // Without a pattern the trigger carries only its type, and the local flag stays unset too.
    if (pattern == null) {
      return result;
    }

    boolean hasZone = scheduling.zone() != null;
    result.setLocal(hasZone ? scheduling.zone() == TaskTemplateScheduling.Zone.DEVICE_LOCAL : null);
    // Each pattern field is handed to the matching TimeSchedule setter through a method reference.
    pattern.minute(result::setMinute);
    pattern.hour(result::setHour);
    pattern.dayOfMonth(result::setDay);
    pattern.dayOfWeek(result::setDow);
    pattern.month(result::setMonth);
    pattern.year(result::setYear);

    return result;
  }

  TaskTemplateScheduling convertToTemplateScheduling(TaskSchedule schedule) {
    List<TaskScheduleTriggerTimed> triggers = schedule.getTriggerTimed();
    // Only the single-trigger shape that convertTaskSchedule writes can be read back; an empty
    // trigger list also fails here.
    if (triggers.size() != 1) {
      throw new RuntimeException("Just one trigger expected. Actual: " + triggers.size());
    }

    TaskScheduleTriggerTimed trigger = triggers.get(0);
    TimeSchedule timeSchedule = trigger.getTime();

    TimeScheduleType type = timeSchedule.getType();
    // A one-time run is built from the trigger alone; validFrom and validTo are not read for it.
    if (type == TimeScheduleType.ONCE) {
      return buildOnceScheduling(timeSchedule);
    }

    TimeSchedule tsFrom = schedule.getValidFrom();
    // Bounds must themselves be ONCE schedules, which convertTime checks; a missing bound stays
    // null and leaves that end of the range open.
    LocalDateTime from = convertTime(tsFrom);
    TimeSchedule tsTo = schedule.getValidTo();
    LocalDateTime to = convertTime(tsTo);

    // The zone comes from the trigger and both bounds together, since any one of them may carry
    // the local flag.
    TaskTemplateScheduling.Zone zone = zoneFromTimeSchedule(timeSchedule, tsFrom, tsTo);
    TaskTemplateSchedulingBuilder builder = prepareSchedulingBuilder(from, to, zone);

    try {
      switch (type) {
        case MINUTE_HOUR: return builder.everyHourAtMinute(timeSchedule.getMinute()).get();

        case TIME_DAY: return builder.everyDay(timeSchedule.getHour(), timeSchedule.getMinute()).get();

        // java.time numbers days from 1 for Monday to 7 for Sunday, so a dow of 3 gives WEDNESDAY;
        // values outside 1 to 7 throw DateTimeException.
        case DAY_WEEK: return builder.everyDayOfWeek(
          DayOfWeek.of(timeSchedule.getDow()),
          timeSchedule.getHour(),
          timeSchedule.getMinute()).get();

        case DAY_MONTH:
         return builder.everyDayOfMonth(
           timeSchedule.getDay(),
           timeSchedule.getHour(),
           timeSchedule.getMinute()).get();

        // ONCE has already returned above, so only other schedule types reach this.
        default: throw new IllegalStateException("Unexpected type of scheduling: " + type + ", for time scheduling: " + schedule);
      }
    } catch (TaskTemplateSchedulingException exc) {
      throw new IllegalStateException(exc);
    }
  }

  private TaskTemplateScheduling.Zone zoneFromTimeSchedule(TimeSchedule timeSchedule, TimeSchedule tsFrom, TimeSchedule tsTo) {
    // A source counts only when it exists and has a non-null local flag.
    boolean hasTsFrom = tsFrom != null && tsFrom.getLocal() != null;
    boolean hasTsTo = tsTo != null && tsTo.getLocal() != null;
    boolean hasSchedule = timeSchedule.getLocal() != null;

    boolean hasLocal = hasSchedule || hasTsFrom || hasTsTo;
    // Any true flag wins: trigger false with validFrom true gives DEVICE_LOCAL, only false flags
    // give GMT, and no flags at all give no zone.
    boolean local = (hasSchedule && timeSchedule.getLocal()) || (hasTsFrom && tsFrom.getLocal()) || (hasTsTo && tsTo.getLocal());
    return hasLocal ? (local ? TaskTemplateScheduling.Zone.DEVICE_LOCAL : TaskTemplateScheduling.Zone.GMT) : null;
  }

  private TaskTemplateScheduling buildOnceScheduling(TimeSchedule timeSchedule) {
    // A ONCE trigger without an hour yields the template from everlasting().now(), and its other
    // fields are not read.
    if (timeSchedule.getHour() == null) {
      return TaskTemplateScheduling.everlasting().now().get();
    }

    LocalDateTime time = LocalDateTime.of(
      timeSchedule.getYear(), timeSchedule.getMonth(), timeSchedule.getDay(), timeSchedule.getHour(), timeSchedule.getMinute());
    boolean hasLocal = timeSchedule.getLocal() != null;
    boolean local = hasLocal && timeSchedule.getLocal();
    try {
      return TaskTemplateScheduling.once(time, hasLocal ? (local ? TaskTemplateScheduling.Zone.DEVICE_LOCAL : TaskTemplateScheduling.Zone.GMT) : null);
    } catch (TaskTemplateSchedulingException exc) {
      throw new RuntimeException("Unexpected internal format of task scheduling. " + timeSchedule);
    }
  }

  private LocalDateTime convertTime(TimeSchedule schedule) {
    if (schedule == null) return null;

    if (schedule.getType() != TimeScheduleType.ONCE) {
      throw new RuntimeException("Unexpected type of TimeSchedule for scheduling range.");
    }
    // Seconds are fixed at 0, so bounds keep minute precision.
    return LocalDateTime.of(schedule.getYear(), schedule.getMonth(), schedule.getDay(), schedule.getHour(), schedule.getMinute(), 0);
  }

  private TaskTemplateSchedulingBuilder prepareSchedulingBuilder(LocalDateTime startTime, LocalDateTime endTime, TaskTemplateScheduling.Zone zone) {
    // Two bounds give a between range, one bound gives since or until, and none gives an
    // everlasting range; the zone is passed on even when it is null.
    if (startTime != null && endTime != null) {
      return TaskTemplateScheduling.between(startTime, endTime, zone);
    }

    if (startTime != null) {
      return TaskTemplateScheduling.since(startTime, zone);
    }

    if (endTime != null) {
      return TaskTemplateScheduling.until(endTime, zone);
    }
    return TaskTemplateScheduling.everlasting(zone);
  }

  private LocalDateTime convertToLocalDateTime(Long millis) {
    if (millis == null) return null;
    LocalDateTime time = Instant.ofEpochMilli(millis).atZone(ZoneId.of("UTC")).toLocalDateTime();
    return time.withSecond(0).withNano(0);
  }

}
