/*
 * Computes the one-time task report for the TASKS group from task result events. count streams the
 * task result events and drops those whose command is in the filtered set. It feeds each remaining
 * result and its station into a fresh OneTimeTasksBuilder, which ignores recurring tasks and
 * tallies totals, failures and distinct failing stations. The time frame, zone offset and
 * first-day-of-week arguments are not read here.
 */
package com.avast.bc.report.task;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.policy.tasks.core.model.event.TaskResultReceivedEvent;
import com.avast.bc.report.common.AbstractReportAbacus;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.task.model.OneTimeTasks;
import com.avast.bc.report.task.model.OneTimeTasksBuilder;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;
import com.google.common.collect.Sets;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.inject.Named;

@Named
public class OneTimeTasksAbacus extends AbstractReportAbacus<OneTimeTasks> {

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
    public OneTimeTasks count(List<CompanyEventWithMetadata> events, TimeFrameInterval timeFrameInterval, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
        // A new builder on each call, so counts never carry over between report runs.
        OneTimeTasksBuilder oneTimeTasksBuilder = OneTimeTasks.newBuilder();
        streamOfEvents(events, TaskResultReceivedEvent.class)
                .filter(event -> !FilteredTaskCommand.isFilteredTaskCommand(event.getTaskResult().getTaskCommand()))
                .forEach(event -> oneTimeTasksBuilder.increment(event.getTaskResult(), event.getStation()));
        return oneTimeTasksBuilder.build();
    }
}
