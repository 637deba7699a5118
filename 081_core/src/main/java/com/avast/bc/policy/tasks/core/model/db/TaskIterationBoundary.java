/*
 * Describes one iteration window of a task as a task id, an iteration index and a from/to pair of
 * long boundaries. Instances come from the public constructors or from the Builder, which can
 * start empty, from an existing boundary, or from a TaskViewIterationTimes whose left and right
 * boundaries become from and to. Calling onlyOnce(true) on the builder makes build() store 0 for
 * both boundaries whatever was set before. copy() goes through the builder, and equals, hashCode
 * and toString cover all four fields.
 */
package com.avast.bc.policy.tasks.core.model.db;

import com.avast.bc.policy.tasks.core.model.web.TaskViewIterationTimes;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class TaskIterationBoundary {

    /**
     * May be null: the index-only constructor and a builder seeded from TaskViewIterationTimes
     * both leave it unset.
     */
    private ByteString taskId;
    private int index;

    private long boundaryFrom;
    private long boundaryTo;

    public TaskIterationBoundary() {
    }

    /**
     * The index is fixed at 0 by this constructor.
     */
    public TaskIterationBoundary(ByteString taskId, long boundaryFrom, long boundaryTo) {
        this.taskId = taskId;
        this.boundaryFrom = boundaryFrom;
        this.boundaryTo = boundaryTo;
        this.index = 0;
    }

    /**
     * The taskId is explicitly null, so the boundary is identified only by its index.
     */
    public TaskIterationBoundary(int index, long boundaryFrom, long boundaryTo) {
        this.taskId = null;
        this.index = index;
        this.boundaryFrom = boundaryFrom;
        this.boundaryTo = boundaryTo;
    }

    public TaskIterationBoundary(ByteString taskId, int index, long boundaryFrom, long boundaryTo) {
        this.taskId = taskId;
        this.index = index;
        this.boundaryFrom = boundaryFrom;
        this.boundaryTo = boundaryTo;
    }

    /**
     * The once flag takes priority over any set boundaries, for example
     * withBoundaryFrom(100).withBoundaryTo(200).onlyOnce(true) builds from 0 and to 0.
     */
    private TaskIterationBoundary(Builder builder) {
        this.taskId = builder.taskId;
        this.index = builder.index;

        // a one-off task has no time boundaries
        if (builder.once) {
            this.boundaryFrom = 0L;
            this.boundaryTo = 0L;
        } else {
            this.boundaryFrom = builder.boundaryFrom;
            this.boundaryTo = builder.boundaryTo;
        }
    }

    /**
     * The seeded builder always has once set to false, so the copy keeps the source boundaries
     * unchanged.
     */
    public TaskIterationBoundary copy() {
        return TaskIterationBoundary.newBuilder(this).build();
    }

    public ByteString getTaskId() {
        return taskId;
    }

    public void setTaskId(ByteString taskId) {
        this.taskId = taskId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getBoundaryFrom() {
        return boundaryFrom;
    }

    public void setBoundaryFrom(long boundaryFrom) {
        this.boundaryFrom = boundaryFrom;
    }

    public long getBoundaryTo() {
        return boundaryTo;
    }

    public void setBoundaryTo(long boundaryTo) {
        this.boundaryTo = boundaryTo;
    }

    @Override
    public int hashCode() {
        // Covers the same four fields as equals, and Guava's Objects.hashCode accepts a null
        // taskId.
        return Objects.hashCode(taskId, index, boundaryFrom, boundaryTo);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TaskIterationBoundary other = (TaskIterationBoundary) obj;
        return Objects.equal(this.taskId, other.taskId) &&
                Objects.equal(this.index, other.index) &&
                Objects.equal(this.boundaryFrom, other.boundaryFrom) &&
                Objects.equal(this.boundaryTo, other.boundaryTo);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("taskId", this.taskId)
                .add("index", this.index)
                .add("boundaryFrom", this.boundaryFrom)
                .add("boundaryTo", this.boundaryTo)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(TaskIterationBoundary other) {
        return new Builder(other);
    }

    public static Builder newBuilder(TaskViewIterationTimes times) {
        return new Builder(times);
    }

    public static class Builder {

        private ByteString taskId;
        private int index;
        private long boundaryFrom;
        private long boundaryTo;
        private boolean once;

        public Builder() {
            // once defaults to false, so boundaries are kept unless onlyOnce(true) is called.
            this.once = false;
        }

        /**
         * Resets once to false because the flag is not stored in the built object.
         */
        public Builder(TaskIterationBoundary other) {
            this.taskId = other.taskId;
            this.index = other.index;
            this.boundaryFrom = other.boundaryFrom;
            this.boundaryTo = other.boundaryTo;
            this.once = false;
        }

        /**
         * Only the boundaries are taken from times, which must not be null; taskId stays null and
         * index stays 0 unless set afterwards.
         */
        public Builder(TaskViewIterationTimes times) {
            this.boundaryFrom = times.getBoundaryLeft();
            this.boundaryTo = times.getBoundaryRight();
            this.once = false;
        }

        public Builder withTaskId(ByteString taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder withIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder withBoundaryFrom(long boundaryFrom) {
            this.boundaryFrom = boundaryFrom;
            return this;
        }

        public Builder withBoundaryTo(long boundaryTo) {
            this.boundaryTo = boundaryTo;
            return this;
        }

        /**
         * The last call wins, so onlyOnce(false) undoes an earlier onlyOnce(true).
         */
        public Builder onlyOnce(boolean onlyOnce) {
            this.once = onlyOnce;
            return this;
        }

        /**
         * Each call returns a new instance built from the builder's current values.
         */
        public TaskIterationBoundary build() {
            return new TaskIterationBoundary(this);
        }
    }
}
