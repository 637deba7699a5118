/*
 * Checks SchedulingConversion both ways: convertTaskSchedule turns a TaskTemplateScheduling into a
 * stored TaskSchedule with validity bounds and timed triggers, and convertToTemplateScheduling
 * turns it back. Most tests round-trip a scheduling and expect an equal one. The last three build
 * TaskSchedule objects by hand to test the zone rule and the rejection of malformed schedules.
 */
package com.avast.bc.policy.tasks.impl.repository;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.avast.bc.common.model.web.TimeScheduleType;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.policy.tasks.core.model.client.TaskSchedule;
import com.avast.bc.policy.tasks.core.model.client.TaskScheduleTriggerTimed;
import com.avast.bc.policy.tasks.model.TaskTemplateScheduling;
import com.avast.bc.policy.tasks.model.TaskTemplateScheduling.Zone;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

class SchedulingConversionTest {

    /**
     * Range bounds shared by the tests; FROM lies before TO, and TO has a non-zero minute.
     */
    private static final LocalDateTime FROM = LocalDateTime.of(2026, 3, 1, 8, 0);
    private static final LocalDateTime TO = LocalDateTime.of(2026, 9, 30, 20, 15);

    /**
     * JUnit creates a new test instance per method by default, so each test gets its own
     * conversion.
     */
    private final SchedulingConversion conversion = new SchedulingConversion();

    /**
     * Stores and reads back in one step; a test passes only if the two conversions together lose
     * nothing that equals compares.
     */
    private TaskTemplateScheduling roundTrip(TaskTemplateScheduling scheduling) {
        return conversion.convertToTemplateScheduling(conversion.convertTaskSchedule(scheduling));
    }

    @Test
    void weeklyScheduleInDeviceTimeWithRangeSurvivesStorage() throws Exception {
        // Friday at 18:05 between FROM and TO, in device local time.
        TaskTemplateScheduling weekly = TaskTemplateScheduling.between(FROM, TO, Zone.DEVICE_LOCAL)
                .everyDayOfWeek(DayOfWeek.FRIDAY, 18, 5).getValidated();

        TaskSchedule stored = conversion.convertTaskSchedule(weekly);
        // A single timed trigger carries the weekly time.
        TimeSchedule trigger = stored.getTriggerTimed().get(0).getTime();
        assertThat(trigger.getType()).isEqualTo(TimeScheduleType.DAY_WEEK);
        // Friday is stored as 5, counting Monday as 1.
        assertThat(trigger.getDow()).isEqualTo(5);
        // DEVICE_LOCAL is stored as the local flag, both on the trigger and on the validity start.
        assertThat(trigger.getLocal()).isTrue();
        assertThat(stored.getValidFrom()).isEqualTo(TimeSchedule.from(FROM, true));

        // The stored form must convert back to a scheduling equal to the one built.
        assertThat(conversion.convertToTemplateScheduling(stored)).isEqualTo(weekly);
    }

    @Test
    void eachRepeatingIntervalKeepsItsFieldsThroughStorage() throws Exception {
        // One scheduling per remaining interval kind, hourly at minute 7, daily at 23:59 and
        // monthly on day 15 at 8:30. Each has a different range: from FROM on, until TO, and
        // unbounded.
        List<TaskTemplateScheduling> schedulings = List.of(
                TaskTemplateScheduling.since(FROM, Zone.GMT).everyHourAtMinute(7).getValidated(),
                TaskTemplateScheduling.until(TO, Zone.GMT).everyDay(23, 59).getValidated(),
                TaskTemplateScheduling.everlasting(Zone.GMT).everyDayOfMonth(15, 8, 30).getValidated());

        for (TaskTemplateScheduling scheduling : schedulings) {
            assertThat(roundTrip(scheduling)).isEqualTo(scheduling);
        }
    }

    @Test
    void oneOffRunKeepsItsMinuteAndZone() throws Exception {
        // A one-off run with minute 4, in GMT.
        TaskTemplateScheduling once = TaskTemplateScheduling.once(LocalDateTime.of(2027, 1, 2, 3, 4), Zone.GMT);

        TimeSchedule trigger = conversion.convertTaskSchedule(once).getTriggerTimed().get(0).getTime();
        // GMT is stored as local false; the trigger must equal a one-off time built from the same
        // date-time.
        assertThat(trigger).isEqualTo(TimeSchedule.from(LocalDateTime.of(2027, 1, 2, 3, 4), false));

        assertThat(roundTrip(once)).isEqualTo(once);
    }

    @Test
    void runNowHasNoTimeAndComesBackAsRunNow() {
        // A run-now scheduling, everlasting and with no time of its own.
        TaskTemplateScheduling now = TaskTemplateScheduling.everlasting().now().get();

        TimeSchedule trigger = conversion.convertTaskSchedule(now).getTriggerTimed().get(0).getTime();
        assertThat(trigger.getType()).isEqualTo(TimeScheduleType.ONCE);
        // Run-now is stored as a ONCE trigger with no hour; converting back must recognise that
        // form.
        assertThat(trigger.getHour()).isNull();

        assertThat(roundTrip(now).isScheduledForNow()).isTrue();
    }

    @Test
    void anyLocalFlagMakesTheZoneDeviceLocal() {
        TaskSchedule schedule = new TaskSchedule();
        // The validity start is flagged local while the trigger below is not.
        schedule.setValidFrom(TimeSchedule.from(FROM, true));
        schedule.setTriggerTimed(List.of(new TaskScheduleTriggerTimed(TimeSchedule.newBuilder()
                .withType(TimeScheduleType.TIME_DAY).withLocal(false).withHour(6).withMinute(0).build())));

        // One local flag among bounds and trigger is enough for the zone to read back as
        // DEVICE_LOCAL.
        assertThat(conversion.convertToTemplateScheduling(schedule).zone()).isEqualTo(Zone.DEVICE_LOCAL);
    }

    @Test
    void scheduleWithoutExactlyOneTriggerIsRejected() {
        TaskSchedule schedule = new TaskSchedule();
        // An empty trigger list, where exactly one trigger is required.
        schedule.setTriggerTimed(List.of());

        // Only the exception type is checked here, not its message.
        assertThatThrownBy(() -> conversion.convertToTemplateScheduling(schedule)).isInstanceOf(RuntimeException.class);
    }

    @Test
    void rangeBoundThatIsNotAOneOffTimeIsRejected() {
        TaskSchedule schedule = new TaskSchedule();
        // A range end of type TIME_DAY, while the bound must be a one-off time; the trigger itself
        // is well formed.
        schedule.setValidTo(TimeSchedule.newBuilder().withType(TimeScheduleType.TIME_DAY).withHour(6).withMinute(0).build());
        schedule.setTriggerTimed(List.of(new TaskScheduleTriggerTimed(TimeSchedule.newBuilder()
                .withType(TimeScheduleType.MINUTE_HOUR).withMinute(10).build())));

        // The message tells this rejection apart from other failures.
        assertThatThrownBy(() -> conversion.convertToTemplateScheduling(schedule))
                .hasMessageContaining("Unexpected type of TimeSchedule");
    }
}
