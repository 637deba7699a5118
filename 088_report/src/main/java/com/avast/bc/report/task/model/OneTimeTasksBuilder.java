/*
 * Accumulates one-time task statistics one result at a time, then build turns the current tallies
 * into a OneTimeTasks value.
 */
package com.avast.bc.report.task.model;

import com.avast.bc.policy.tasks.core.model.event.TaskResultSnapshot;
import com.avast.bc.station.model.StationSnapshot;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.Set;

public class OneTimeTasksBuilder {

    private int totalCount;

    private int failedCount;

    /**
     * Holds station ids rather than a number, so a station failing several times counts once. For
     * example, failures on stations A, A and B give failed 3 and a station count of 2.
     */
    private Set<ByteString> stationsWithFailedTaskCount = Sets.newHashSet();

    public void increment(TaskResultSnapshot taskResultSnapshot, StationSnapshot stationSnapshot) {
        // Recurring task results are skipped entirely and are not added even to the total.
        if (taskResultSnapshot.isOneTimeTask()) {
            totalCount++;
            if (taskResultSnapshot.isFailed()) {
                failedCount++;
                stationsWithFailedTaskCount.add(stationSnapshot.getId());
            }
        }
    }

    public OneTimeTasks build() {
        return new OneTimeTasks(totalCount, failedCount, stationsWithFailedTaskCount.size());
    }
}
