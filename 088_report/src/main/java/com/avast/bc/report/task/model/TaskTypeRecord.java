/*
 * Immutable row of the task type breakdown, pairing a category with its occurrence count and its
 * share of the total; it can be read from JSON through the annotated constructor. Equality and
 * hashing cover all three fields. Guava's Objects.equal compares the boxed float percent with
 * Float.equals semantics, so NaN equals NaN while 0.0 and -0.0 differ.
 */
package com.avast.bc.report.task.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class TaskTypeRecord {

    private final TaskType taskType;
    private final int count;
    /**
     * Set by TaskTypesBuilder from NumberUtil.percent of this count against the sum of all
     * category counts.
     */
    private final float percent;

    @JsonCreator
    public TaskTypeRecord(
            @JsonProperty("taskType") TaskType taskType,
            @JsonProperty("count") int count,
            @JsonProperty("percent") float percent) {
        this.taskType = taskType;
        this.count = count;
        this.percent = percent;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public int getCount() {
        return count;
    }

    public float getPercent() {
        return percent;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(taskType, count, percent);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TaskTypeRecord other = (TaskTypeRecord) obj;
        return Objects.equal(taskType, other.taskType)
                && Objects.equal(count, other.count)
                && Objects.equal(percent, other.percent);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("taskType", taskType)
                .add("count", count)
                .add("percent", percent)
                .toString();
    }
}
