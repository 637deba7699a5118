/*
 * Immutable value pairing a server time with the left and right time boundaries of one task
 * iteration. Instances are built through the nested Builder, which can start empty, from another
 * instance, or from a TaskIterationBoundary; copy() reuses the builder path to produce a new,
 * equal instance.
 */
package com.avast.bc.policy.tasks.core.model.web;

import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * This DTO class conveys server time (when this object is generated) and respective iteration times of specific task.
 */
public class TaskViewIterationTimes {

    /**
     * The fields are final primitives, so the object cannot change once built.
     */
    private final long serverTime;
    private final long boundaryLeft;
    private final long boundaryRight;

    private TaskViewIterationTimes(final Builder builder) {
        this.serverTime = builder.serverTime;
        this.boundaryLeft = builder.boundaryLeft;
        this.boundaryRight = builder.boundaryRight;
    }

    public TaskViewIterationTimes copy() {
        return TaskViewIterationTimes.newBuilder(this).build();
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getBoundaryLeft() {
        return boundaryLeft;
    }

    public long getBoundaryRight() {
        return boundaryRight;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                serverTime,
                boundaryLeft,
                boundaryRight
        );
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TaskViewIterationTimes other = (TaskViewIterationTimes) obj;
        return Objects.equal(serverTime, other.serverTime)
                && Objects.equal(boundaryLeft, other.boundaryLeft)
                && Objects.equal(boundaryRight, other.boundaryRight);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("serverTime", serverTime)
                .add("boundaryLeft", boundaryLeft)
                .add("boundaryRight", boundaryRight)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Starts from all three values of an existing instance, so individual values can be overridden
     * before build().
     */
    public static Builder newBuilder(final TaskViewIterationTimes other) {
        return new Builder(other);
    }

    /**
     * Takes only the boundaries; the server time starts at 0, so a caller wanting the real time
     * must follow with withServerTime.
     */
    public static Builder newBuilder(final TaskIterationBoundary boundary) {
        return new Builder(boundary);
    }

    public static class Builder {
        private long serverTime;
        private long boundaryLeft;
        private long boundaryRight;

        public Builder() {

        }

        public Builder(final TaskViewIterationTimes other) {
            this.serverTime = other.serverTime;
            this.boundaryLeft = other.boundaryLeft;
            this.boundaryRight = other.boundaryRight;
        }

        public Builder(final TaskIterationBoundary boundary) {
            // Zero is set explicitly, so a boundary from 1000 to 2000 yields boundaryLeft 1000,
            // boundaryRight 2000 and serverTime 0 unless overridden. The boundary must not be
            // null, because its getters are called directly.
            this.serverTime = 0;
            this.boundaryLeft = boundary.getBoundaryFrom();
            this.boundaryRight = boundary.getBoundaryTo();
        }

        public Builder withServerTime(final long serverTime) {
            this.serverTime = serverTime;
            return this;
        }

        public Builder withBoundaryLeft(final long boundaryLeft) {
            this.boundaryLeft = boundaryLeft;
            return this;
        }

        public Builder withBoundaryRight(final long boundaryRight) {
            this.boundaryRight = boundaryRight;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several objects.
         */
        public TaskViewIterationTimes build() {
            return new TaskViewIterationTimes(this);
        }
    }
}
