/*
 * Ranks stations by how many failed task results they reported, and returns the top entries with
 * current device details. count streams task result events, drops filtered commands, and counts
 * each failed result against the station's CountedDevice in an ObjectCounter. It then asks the
 * counter for a descending map limited to TOP_N_DEVICES and hands that map to the report
 * DeviceService. DeviceService marks stations it can no longer find as removed. Stations whose
 * results all succeeded are never counted, so they never appear.
 */
package com.avast.bc.report.task;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.policy.tasks.core.model.event.TaskResultReceivedEvent;
import com.avast.bc.report.common.AbstractReportAbacus;
import com.avast.bc.report.common.ObjectCounter;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.common.model.CountedDevice;
import com.avast.bc.report.common.model.Device;
import com.avast.bc.report.service.DeviceService;
import com.avast.bc.report.task.model.TopStationsWithFailedTasks;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;
import com.google.common.collect.Sets;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TopStationsWithFailedTasksAbacus extends AbstractReportAbacus<TopStationsWithFailedTasks> {

    /**
     * Limit passed to the counter when selecting the stations with the most failures.
     */
    private final static int TOP_N_DEVICES = 10;

    private final DeviceService deviceService;

    @Inject
    public TopStationsWithFailedTasksAbacus(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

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
    public TopStationsWithFailedTasks count(List<CompanyEventWithMetadata> events, TimeFrameInterval timeFrameInterval, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
        ObjectCounter<CountedDevice> deviceCounter = ObjectCounter.newEmptyInstance();
        streamOfEvents(events, TaskResultReceivedEvent.class)
                .filter(event -> !FilteredTaskCommand.isFilteredTaskCommand(event.getTaskResult().getTaskCommand()))
                .forEach(event -> incrementCounter(event, deviceCounter));
        // Device lookups happen once per report, only for the selected entries, not once per
        // event.
        List<Device> devices = deviceService.getDevices(deviceCounter.asSortedMapDesc(TOP_N_DEVICES));
        return new TopStationsWithFailedTasks(devices);
    }

    /**
     * Successful results are ignored. For example, a station with three failed and two successful
     * results ends with a count of three.
     */
    private void incrementCounter(TaskResultReceivedEvent event, ObjectCounter<CountedDevice> deviceCounter) {
        if (event.getTaskResult().isFailed()) {
            deviceCounter.increment(CountedDevice.of(event.getStation()));
        }
    }
}
