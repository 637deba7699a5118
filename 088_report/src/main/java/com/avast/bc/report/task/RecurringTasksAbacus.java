/*
 * Computes the recurring task report for the TASKS group from task result events. Unlike the
 * one-time and task type reports, count applies no command filter. Every task result event
 * therefore reaches RecurringTasksBuilder, which keeps only non-one-time results and tallies
 * totals, failures, distinct failing stations and distinct task instances. The interval, zone and
 * week arguments are not read.
 */
package com.avast.bc.report.task;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.policy.tasks.core.model.event.TaskResultReceivedEvent;
import com.avast.bc.report.common.AbstractReportAbacus;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.task.model.RecurringTasks;
import com.avast.bc.report.task.model.RecurringTasksBuilder;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;
import com.google.common.collect.Sets;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.inject.Named;

@Named
public class RecurringTasksAbacus extends AbstractReportAbacus<RecurringTasks> {

    @Override
    public Set<Class<? extends CompanyEvent>> eventTypes() {
        return Sets.newHashSet(Arrays.asList(
                TaskResultReceivedEvent.class
        ));
    }

    @Override
    public ReportGroup group() {
        return ReportGroup.TASKS;
    }

    @Override
    public RecurringTasks count(List<CompanyEventWithMetadata> events, TimeFrameInterval timeFrameInterval, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
        RecurringTasksBuilder recurringTasksBuilder = RecurringTasks.newBuilder();
        // Filtered commands are counted here if they belong to recurring tasks, since no
        // FilteredTaskCommand check is applied.
        streamOfEvents(events, TaskResultReceivedEvent.class)
                .forEach(event -> recurringTasksBuilder.increment(event.getTaskResult(), event.getStation()));
        return recurringTasksBuilder.build();
    }
}
