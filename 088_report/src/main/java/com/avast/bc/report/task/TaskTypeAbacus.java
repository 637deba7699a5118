/*
 * Computes the task type breakdown for the TASKS group. count streams the task result events and
 * drops those whose command is in the filtered set. It passes each remaining command to a fresh
 * TaskTypesBuilder, which sorts it into a category and builds records with counts and percentages
 * ordered by count. Failed and successful results are counted alike, and one-time and recurring
 * tasks are not told apart.
 */
package com.avast.bc.report.task;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.policy.tasks.core.model.event.TaskResultReceivedEvent;
import com.avast.bc.report.common.AbstractReportAbacus;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.task.model.TaskTypes;
import com.avast.bc.report.task.model.TaskTypesBuilder;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;
import com.google.common.collect.Sets;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.inject.Named;

@Named
public class TaskTypeAbacus extends AbstractReportAbacus<TaskTypes> {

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
    public TaskTypes count(List<CompanyEventWithMetadata> events, TimeFrameInterval timeFrameInterval, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
        TaskTypesBuilder taskTypesBuilder = TaskTypes.newBuilder();
        streamOfEvents(events, TaskResultReceivedEvent.class)
                .filter(event -> !FilteredTaskCommand.isFilteredTaskCommand(event.getTaskResult().getTaskCommand()))
                .forEach(event -> taskTypesBuilder.increment(event.getTaskResult().getTaskCommand()));
        return taskTypesBuilder.build();
    }
}
