/*
 * Mutable schedule for a client task. It holds a validity window given by two TimeSchedule bounds,
 * a duration, a flag for executing missed runs, a threshold for those runs, a list of timed
 * triggers and a trigger on system start. Values are only held here: no method checks that
 * validFrom precedes validTo, interprets the duration or fires triggers. It can be filled by
 * setters, the all-fields constructor or the builder, and equality compares all seven fields.
 */
package com.avast.bc.policy.tasks.core.model.client;

import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.google.common.base.Objects;

import java.util.List;

public class TaskSchedule {
    private TimeSchedule validFrom;
    private TimeSchedule validTo;
    /**
     * No unit is fixed by this class; the value is stored exactly as given.
     */
    private Long duration;
    /**
     * executeMissed and missedThreshold are independent fields, and nothing here ties the
     * threshold to whether the flag is set.
     */
    private Boolean executeMissed;
    private Integer missedThreshold;
    /**
     * The list is held by reference and may be null or empty, both stored as given. Under equals a
     * null list and an empty list are not equal, so two otherwise identical schedules differ on
     * that alone.
     */
    private List<TaskScheduleTriggerTimed> triggerTimed;
    private TaskScheduleTriggerSystemStart triggerSystemStart;

    public TaskSchedule() {
    }

    public TaskSchedule(TimeSchedule validFrom, TimeSchedule validTo, Long duration, Boolean executeMissed, Integer missedThreshold, List<TaskScheduleTriggerTimed> triggerTimed, TaskScheduleTriggerSystemStart triggerSystemStart) {
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.duration = duration;
        this.executeMissed = executeMissed;
        this.missedThreshold = missedThreshold;
        this.triggerTimed = triggerTimed;
        this.triggerSystemStart = triggerSystemStart;
    }

    /**
     * Copies the builder's values at build time, so the builder can be reused without affecting
     * this schedule.
     */
    private TaskSchedule(Builder builder) {
        validFrom = builder.validFrom;
        validTo = builder.validTo;
        duration = builder.duration;
        executeMissed = builder.executeMissed;
        missedThreshold = builder.missedThreshold;
        triggerTimed = builder.triggerTimed;
        triggerSystemStart = builder.triggerSystemStart;
    }

    public TimeSchedule getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(TimeSchedule validFrom) {
        this.validFrom = validFrom;
    }

    public TimeSchedule getValidTo() {
        return validTo;
    }

    public void setValidTo(TimeSchedule validTo) {
        this.validTo = validTo;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Boolean getExecuteMissed() {
        return executeMissed;
    }

    public void setExecuteMissed(Boolean executeMissed) {
        this.executeMissed = executeMissed;
    }

    public Integer getMissedThreshold() {
        return missedThreshold;
    }

    public void setMissedThreshold(Integer missedThreshold) {
        this.missedThreshold = missedThreshold;
    }

    public List<TaskScheduleTriggerTimed> getTriggerTimed() {
        return triggerTimed;
    }

    public void setTriggerTimed(List<TaskScheduleTriggerTimed> triggerTimed) {
        this.triggerTimed = triggerTimed;
    }

    public TaskScheduleTriggerSystemStart getTriggerSystemStart() {
        return triggerSystemStart;
    }

    public void setTriggerSystemStart(TaskScheduleTriggerSystemStart triggerSystemStart) {
        this.triggerSystemStart = triggerSystemStart;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals. The trigger list hashes element by element in
        // order, so reordering the triggers changes the hash.
        return Objects.hashCode(this.validFrom, this.validTo, this.duration, this.executeMissed, this.missedThreshold, this.triggerTimed, this.triggerSystemStart);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final TaskSchedule other = (TaskSchedule) obj;
        // TimeSchedule bounds are compared with their own equals, so two windows match only if
        // that class treats the bounds as equal.
        return Objects.equal(this.validFrom, other.validFrom)
                && Objects.equal(this.validTo, other.validTo)
                && Objects.equal(this.duration, other.duration)
                && Objects.equal(this.executeMissed, other.executeMissed)
                && Objects.equal(this.missedThreshold, other.missedThreshold)
                && Objects.equal(this.triggerTimed, other.triggerTimed)
                && Objects.equal(this.triggerSystemStart, other.triggerSystemStart);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * with* calls can be made in any order and repeated, and the last value given for a field is
     * kept.
     */
    public static class Builder {
        private TimeSchedule validFrom;
        private TimeSchedule validTo;
        private Long duration;
        private Boolean executeMissed;
        private Integer missedThreshold;
        private List<TaskScheduleTriggerTimed> triggerTimed;
        private TaskScheduleTriggerSystemStart triggerSystemStart;

        public Builder withValidFrom(TimeSchedule validFrom) {
            this.validFrom = validFrom;
            return this;
        }

        public Builder withValidTo(TimeSchedule validTo) {
            this.validTo = validTo;
            return this;
        }

        public Builder withDuration(Long duration) {
            this.duration = duration;
            return this;
        }

        public Builder withExecuteMissed(Boolean executeMissed) {
            this.executeMissed = executeMissed;
            return this;
        }

        public Builder withMissedThreshold(Integer missedThreshold) {
            this.missedThreshold = missedThreshold;
            return this;
        }

        /**
         * Stores the list reference itself, so later edits to the list reach every schedule built
         * from this builder.
         */
        public Builder withTriggerTimed(List<TaskScheduleTriggerTimed> triggerTimed) {
            this.triggerTimed = triggerTimed;
            return this;
        }

        public Builder withTriggerSystemStart(TaskScheduleTriggerSystemStart triggerSystemStart) {
            this.triggerSystemStart = triggerSystemStart;
            return this;
        }

        public TaskSchedule build() {
            return new TaskSchedule(this);
        }
    }
}
