/*
 * Mutable value object holding two nullable Boolean flags and one nullable Integer. Instances come
 * from the public constructors, the setters, or the nested Builder, whose build step copies the
 * builder's values through a private constructor. Equality and hashing both use all three fields
 * with Guava's null-tolerant helpers, so instances with matching values, nulls included, are
 * equal.
 */
package com.avast.bc.policy.tasks.core.model.client;

import com.google.common.base.Objects;

public class TaskScheduleTriggerSystemStart {

    /**
     * Boxed types default to null when never set, and equals treats null as a value distinct from
     * false or zero.
     */
    private Boolean onlyOnce;

    private Boolean onlyOneTimePerDay;

    private Integer delayAfterStart;

    public TaskScheduleTriggerSystemStart() {
        super();
    }

    public TaskScheduleTriggerSystemStart(Boolean onlyOnce, Boolean onlyOneTimePerDay, Integer delayAfterStart) {

        this.onlyOnce = onlyOnce;
        this.onlyOneTimePerDay = onlyOneTimePerDay;
        this.delayAfterStart = delayAfterStart;
    }

    /**
     * Values are copied when build runs, so changing the builder afterwards does not affect
     * objects it already produced.
     */
    private TaskScheduleTriggerSystemStart(Builder builder) {
        this.onlyOnce = builder.onlyOnce;
        this.onlyOneTimePerDay = builder.onlyOneTimePerDay;
        this.delayAfterStart = builder.delayAfterStart;
    }

    public Boolean getOnlyOnce() {
        return onlyOnce;
    }

    public void setOnlyOnce(Boolean onlyOnce) {
        this.onlyOnce = onlyOnce;
    }

    public Boolean getOnlyOneTimePerDay() {
        return onlyOneTimePerDay;
    }

    public void setOnlyOneTimePerDay(Boolean onlyOneTimePerDay) {
        this.onlyOneTimePerDay = onlyOneTimePerDay;
    }

    public Integer getDelayAfterStart() {
        return delayAfterStart;
    }

    public void setDelayAfterStart(Integer delayAfterStart) {
        this.delayAfterStart = delayAfterStart;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares; since the object is mutable, changing
        // a field while it sits in a hash-based collection changes its hash.
        return Objects.hashCode(this.onlyOnce, this.onlyOneTimePerDay, this.delayAfterStart);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes exactly means an instance of a subclass is never equal to an instance
        // of this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TaskScheduleTriggerSystemStart other = (TaskScheduleTriggerSystemStart) obj;
        return Objects.equal(this.onlyOnce, other.onlyOnce)
                && Objects.equal(this.onlyOneTimePerDay, other.onlyOneTimePerDay)
                && Objects.equal(this.delayAfterStart, other.delayAfterStart);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * One builder can build repeatedly, each build creating a new instance from its current
     * values; fields never set stay null.
     */
    public static class Builder {

        private Boolean onlyOnce;

        private Boolean onlyOneTimePerDay;

        private Integer delayAfterStart;

        public Builder() {
        }

        public Builder withOnlyOnce(Boolean onlyOnce) {
            this.onlyOnce = onlyOnce;
            return this;
        }

        public Builder withOnlyOneTimePerDay(Boolean onlyOneTimePerDay) {
            this.onlyOneTimePerDay = onlyOneTimePerDay;
            return this;
        }

        public Builder withDelayAfterStart(Integer delayAfterStart) {
            this.delayAfterStart = delayAfterStart;
            return this;
        }

        public TaskScheduleTriggerSystemStart build() {
            return new TaskScheduleTriggerSystemStart(this);
        }

    }
}
