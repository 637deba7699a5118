/*
 * Wrapper around one TimeSchedule, used as an element type of TaskSchedule's list of timed
 * triggers. Equality and hashing depend only on that wrapped value, so two triggers for the same
 * time are equal.
 */
package com.avast.bc.policy.tasks.core.model.client;

import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.google.common.base.Objects;

public class TaskScheduleTriggerTimed {
    private TimeSchedule time;

    public TaskScheduleTriggerTimed() {
    }

    public TaskScheduleTriggerTimed(TimeSchedule time) {
        this.time = time;
    }

    /**
     * This constructor is public, so a Builder can also be passed to it directly. It copies the
     * builder's current time.
     */
    public TaskScheduleTriggerTimed(Builder builder) {
        time = builder.time;
    }

    public TimeSchedule getTime() {
        return time;
    }

    public void setTime(TimeSchedule time) {
        this.time = time;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode wraps even a single field in an array, so a null time hashes to 31 (31
        // × 1 + 0) rather than 0.
        return Objects.hashCode(this.time);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final TaskScheduleTriggerTimed other = (TaskScheduleTriggerTimed) obj;
        return Objects.equal(this.time, other.time);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private TimeSchedule time;

        public Builder withTime(TimeSchedule time) {
            this.time = time;
            return this;
        }

        public TaskScheduleTriggerTimed build() {
            return new TaskScheduleTriggerTimed(this);
        }
    }
}
