/*
 * Shared base for the task count reports, holding the number of task results, how many failed, and
 * how many distinct stations had a failure. The constructor checks the total and failed counts
 * with mustNotBeNegative. Subclasses pass their values straight through this constructor, so every
 * OneTimeTasks and RecurringTasks instance goes through those checks.
 */
package com.avast.bc.report.task.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

public abstract class TasksCount {

    private final int totalCount;

    private final int failedCount;

    /**
     * Count of distinct station ids, not of failures. The builders shown add a station only
     * alongside a failedCount increment, so this never exceeds failedCount when they fill it.
     */
    private final int stationsWithFailedTaskCount;

    @JsonCreator
    public TasksCount(@JsonProperty("totalCount") int totalCount,
                      @JsonProperty("failedCount") int failedCount,
                      @JsonProperty("stationsWithFailedTaskCount") int stationsWithFailedTaskCount) {
        ArgumentAssertion.mustNotBeNegative(totalCount, "count");
        ArgumentAssertion.mustNotBeNegative(failedCount, "failed");
        ArgumentAssertion.mustNotBeNull(stationsWithFailedTaskCount, "stationCountWithFailedTask");
        this.totalCount = totalCount;
        this.failedCount = failedCount;
        this.stationsWithFailedTaskCount = stationsWithFailedTaskCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public int getStationsWithFailedTaskCount() {
        return stationsWithFailedTaskCount;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("count", totalCount)
                .add("failed", failedCount)
                .add("stationsWithFailedTaskCount", stationsWithFailedTaskCount)
                .toString();
    }
}
