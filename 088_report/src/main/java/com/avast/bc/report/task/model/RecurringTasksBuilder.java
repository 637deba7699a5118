/*
 * Accumulates recurring task statistics one result at a time, then build turns the tallies into a
 * RecurringTasks value. One-time results are skipped.
 */
package com.avast.bc.report.task.model;

import com.avast.bc.policy.tasks.core.model.event.TaskResultSnapshot;
import com.avast.bc.station.model.StationSnapshot;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.Set;

public class RecurringTasksBuilder {

    private int totalCount;

    private int failedCount;

    private Set<ByteString> stationsWithFailedTaskCount = Sets.newHashSet();

    /**
     * Distinct task instance ids. For example, three results from instance X and one from Y give a
     * total of 4 and an instance count of 2.
     */
    private Set<ByteString> taskInstances = Sets.newHashSet();

    public void increment(TaskResultSnapshot taskResultSnapshot, StationSnapshot stationSnapshot) {
        if (!taskResultSnapshot.isOneTimeTask()) {
            totalCount++;
            // Instance ids are recorded for failed and successful results alike.
            taskInstances.add(taskResultSnapshot.getTaskInstanceId());
            if (taskResultSnapshot.isFailed()) {
                failedCount++;
                stationsWithFailedTaskCount.add(stationSnapshot.getId());
            }
        }
    }

    public RecurringTasks build() {
        return new RecurringTasks(totalCount, failedCount, stationsWithFailedTaskCount.size(), taskInstances.size());
    }
}
