/*
 * Task type breakdown report: a list of TaskTypeRecord rows under the TaskTypes report id. It is
 * built by TaskTypesBuilder or read from JSON, and the constructor checks the list with
 * mustNotBeNull.
 */
package com.avast.bc.report.task.model;

import com.avast.bc.report.common.model.ReportDto;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import java.util.List;

public class TaskTypes implements ReportDto {

    public static final String REPORT_ID = "TaskTypes";

    public static TaskTypesBuilder newBuilder() {
        return new TaskTypesBuilder();
    }

    /**
     * Stored as passed. When it comes from TaskTypesBuilder, it holds one row per category, sorted
     * by count descending.
     */
    private final List<TaskTypeRecord> taskTypes;

    @JsonCreator
    public TaskTypes(@JsonProperty("counter") List<TaskTypeRecord> taskTypes) {
        ArgumentAssertion.mustNotBeNull(taskTypes, "TaskTypes");
        this.taskTypes = taskTypes;
    }

    /**
     * The getter is named counter to match the JSON property the constructor reads.
     */
    public List<TaskTypeRecord> getCounter() {
        return taskTypes;
    }

    @Override
    public String getReportId() {
        return REPORT_ID;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("taskTypes", taskTypes)
                .toString();
    }
}
