/*
 * Checks the TaskTemplateScheduling builder: the six-field patterns it produces for repeating
 * schedules, and the inputs for which it throws TaskTemplateSchedulingException, either while
 * building or on getValidated.
 */
package com.avast.bc.policy.tasks.model;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.avast.bc.policy.tasks.exception.TaskTemplateSchedulingException;

import java.time.DayOfWeek;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

class TaskTemplateSchedulingBuilderTest {

    /**
     * A start used by the validation tests that need a fixed point in time.
     */
    private static final LocalDateTime START = LocalDateTime.of(2026, 5, 10, 12, 0);

    @Test
    void repeatingPatternsPutEachFieldInItsPlace() throws Exception {
        // The pattern gives minute first, then hour, in six fields, so 14:30 daily gives "30 14 *
        // * * *".
        assertThat(TaskTemplateScheduling.everlasting().everyDay("14:30").getValidated().pattern().asCron())
                .isEqualTo("30 14 * * * *");
        TimePattern weekly = TaskTemplateScheduling.everlasting().everyDayOfWeek(DayOfWeek.SUNDAY, "06:00")
                .getValidated().pattern();
        // The fifth field is the day of week, with Sunday as 7; hour and minute keep two digits,
        // so 06:00 gives "00 06".
        assertThat(weekly.asCron()).isEqualTo("00 06 * * 7 *");
        // A weekly pattern exposes its day of week but no single date-time.
        assertThat(weekly.dayOfWeekAsObjIfPresent()).contains(DayOfWeek.SUNDAY);
        assertThat(weekly.dateTimeIfPresent()).isEmpty();
    }

    @Test
    void outOfRangeTimeOfDayIsRejected() {
        // Hour 24, minute 60 and minute -1 are out of range and throw while building, before any
        // getValidated.
        assertThatThrownBy(() -> TaskTemplateScheduling.everlasting().everyDay(24, 0))
                .isInstanceOf(TaskTemplateSchedulingException.class);
        assertThatThrownBy(() -> TaskTemplateScheduling.everlasting().everyDayOfMonth(1, 3, 60))
                .isInstanceOf(TaskTemplateSchedulingException.class);
        assertThatThrownBy(() -> TaskTemplateScheduling.everlasting().everyHourAtMinute(-1))
                .isInstanceOf(TaskTemplateSchedulingException.class);
    }

    @Test
    void malformedIsoTextIsRejectedAsSchedulingError() {
        // Time text must be hours and minutes in ISO form, so "2pm" fails.
        assertThatThrownBy(() -> TaskTemplateScheduling.everlasting().everyDay("2pm"))
                .isInstanceOf(TaskTemplateSchedulingException.class);
        // A date without a time is rejected where a date-time is expected.
        assertThatThrownBy(() -> TaskTemplateScheduling.since("2026-05-10"))
                .isInstanceOf(TaskTemplateSchedulingException.class);
    }

    @Test
    void scheduleWithoutIntervalIsRejected() {
        // A start alone, with no interval chosen, fails on validation.
        assertThatThrownBy(() -> TaskTemplateScheduling.since(START).getValidated())
                .isInstanceOf(TaskTemplateSchedulingException.class);
    }

    @Test
    void endBeforeStartIsRejected() {
        // An end one minute before the start fails on validation.
        assertThatThrownBy(() -> TaskTemplateScheduling.between(START, START.minusMinutes(1)).everyDay(8, 0).getValidated())
                .isInstanceOf(TaskTemplateSchedulingException.class);
    }

    @Test
    void endIsAcceptedUpToYear2100Only() throws Exception {
        // The last minute of the limit year is accepted as an end; the first minute after it is
        // rejected.
        assertThat(TaskTemplateScheduling.until(LocalDateTime.of(2100, 12, 31, 23, 59)).everyDay(8, 0).getValidated()
                .endTimeIfPresent()).isPresent();
        assertThatThrownBy(() -> TaskTemplateScheduling.until(LocalDateTime.of(2101, 1, 1, 0, 0)).everyDay(8, 0).getValidated())
                .isInstanceOf(TaskTemplateSchedulingException.class);
    }
}
