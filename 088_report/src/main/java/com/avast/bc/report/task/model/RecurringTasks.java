/*
 * Immutable recurring task report result: the TasksCount figures plus the number of distinct task
 * instances seen, under the RecurringTasks report id. Equality and hashing cover all four counts,
 * reading the inherited ones through getters. toString nests the parent's string form under the
 * TasksCount label.
 */
package com.avast.bc.report.task.model;

import com.avast.bc.report.common.model.ReportDto;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import java.util.Objects;

public class RecurringTasks extends TasksCount implements ReportDto {

    public static final String REPORT_ID = "RecurringTasks";

    public static RecurringTasksBuilder newBuilder() {
        return new RecurringTasksBuilder();
    }

    /**
     * Number of distinct task instance ids among the recurring results. Several runs of one
     * instance count once, so this can be smaller than the total count.
     */
    private final int taskInstancesCount;

    @JsonCreator
    public RecurringTasks(@JsonProperty("count") int count,
                          @JsonProperty("failed") int failed,
                          @JsonProperty("stationCountWithFailedTask") int stationCountWithFailedTask,
                          @JsonProperty("taskInstancesCount") int taskInstancesCount) {
        super(count, failed, stationCountWithFailedTask);
        this.taskInstancesCount = taskInstancesCount;
    }

    public int getTaskInstancesCount() {
        return taskInstancesCount;
    }

    @Override
    public String getReportId() {
        return REPORT_ID;
    }

    @Override
    public int hashCode() {
        // Uses the same four values as equals, so equal objects hash alike.
        return Objects.hash(getTotalCount(), getFailedCount(), getStationsWithFailedTaskCount(), taskInstancesCount);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Compares classes with getClass rather than instanceof, so an instance of a subclass
        // never equals a RecurringTasks with the same counts.
        if (obj == null || getClass() != obj.getClass()) return false;
        RecurringTasks other = (RecurringTasks) obj;
        return Objects.equals(getTotalCount(), other.getTotalCount()) && Objects.equals(getFailedCount(), other.getFailedCount())
                && Objects.equals(getStationsWithFailedTaskCount(), other.getStationsWithFailedTaskCount()) && Objects.equals(taskInstancesCount, other.taskInstancesCount);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("TasksCount", super.toString())
                .add("taskInstancesCount", taskInstancesCount)
                .toString();
    }
}
