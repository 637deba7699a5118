/*
 * Holds a task being drafted (its schedule, chaining, assignments and list of parameters) as a
 * mutable bean whose equality is based on those four values. Drafts are made by the no-argument
 * constructor plus setters, by the all-fields constructor, by the copy constructor, or by the
 * nested Builder, whose build() hands itself to a private constructor. Each of these paths stores
 * the given references as they are.
 */
package com.avast.bc.policy.tasks.core.model.web;

import com.avast.bc.policy.tasks.core.model.client.TaskChaining;
import com.avast.bc.policy.tasks.core.model.client.TaskSchedule;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.google.common.base.Objects;

import java.util.List;

public class TaskDraft {
    private TaskSchedule schedule;

    private TaskChaining chaining;

    private TaskAssignments assignments;

    private List<TaskParameters> parameters;

    public TaskDraft() {
        super();
    }

    /**
     * Shallow copy: both drafts share the same parameters list, so changing its contents through
     * one draft shows in the other, while setters still replace fields independently.
     */
    public TaskDraft(TaskDraft other) {
        this.schedule = other.schedule;
        this.chaining = other.chaining;
        this.parameters = other.parameters;
        this.assignments = other.assignments;
    }

    /**
     * Parameters come before assignments here, unlike the field order, and no argument is checked
     * for null.
     */
    public TaskDraft(TaskSchedule schedule, TaskChaining chaining, List<TaskParameters> parameters, TaskAssignments assignments) {
        this.schedule = schedule;
        this.chaining = chaining;
        this.parameters = parameters;
        this.assignments = assignments;
    }

    private TaskDraft(Builder builder) {
        this.schedule = builder.schedule;
        this.chaining = builder.chaining;
        this.parameters = builder.parameters;
        this.assignments = builder.assignments;
    }

    public TaskSchedule getSchedule() {
        return schedule;
    }

    public void setSchedule(TaskSchedule schedule) {
        this.schedule = schedule;
    }

    public TaskChaining getChaining() {
        return chaining;
    }

    public void setChaining(TaskChaining chaining) {
        this.chaining = chaining;
    }

    public List<TaskParameters> getParameters() {
        return parameters;
    }

    public void setParameters(List<TaskParameters> parameters) {
        this.parameters = parameters;
    }

    public TaskAssignments getAssignments() {
        return assignments;
    }

    public void setAssignments(TaskAssignments assignments) {
        this.assignments = assignments;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal drafts get equal hashes; Guava's Objects
        // accepts null fields.
        return Objects.hashCode(schedule, chaining, assignments, parameters);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class check means a subclass instance never equals a plain TaskDraft, even
        // with the same field values.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TaskDraft other = (TaskDraft) obj;
        // Parameters are compared with List.equals, so the same items in another order make the
        // drafts unequal.
        return Objects.equal(schedule, other.schedule)
                && Objects.equal(chaining, other.chaining)
                && Objects.equal(assignments, other.assignments)
                && Objects.equal(parameters, other.parameters);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Fields that are never set stay null. Each build() call makes a new draft that shares the
     * builder's current references.
     */
    public static class Builder {
        private TaskSchedule schedule;
        private TaskChaining chaining;
        private TaskAssignments assignments;
        private List<TaskParameters> parameters;

        public Builder withSchedule(TaskSchedule schedule) {
            this.schedule = schedule;
            return this;
        }

        public Builder withChaining(TaskChaining chaining) {
            this.chaining = chaining;
            return this;
        }

        public Builder withParameters(List<TaskParameters> parameters) {
            this.parameters = parameters;
            return this;
        }

        public Builder withAssignments(TaskAssignments assignments) {
            this.assignments = assignments;
            return this;
        }

        public TaskDraft build() {
            return new TaskDraft(this);
        }
    }
}
