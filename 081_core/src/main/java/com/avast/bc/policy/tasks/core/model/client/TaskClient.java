/*
 * Mutable description of a client task: a server-task flag, a schedule, a licence feature, an
 * integer action code, opaque parameter bytes and chaining settings. It can be filled by setters,
 * by the all-fields constructor, or by newBuilder() with chained with* calls. Equality and hashing
 * use all six fields and delegate to the nested objects' own equals. Two tasks with separately
 * built but identical TaskSchedule values therefore compare equal, because TaskSchedule compares
 * field by field.
 */
package com.avast.bc.policy.tasks.core.model.client;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class TaskClient {
    /**
     * Boxed Boolean, so null means not set and is distinct from false.
     */
    private Boolean serverTask;
    private TaskSchedule schedule;
    private BCLicenseFeature feature;
    private Integer action;
    /**
     * Stored as raw bytes that this class never decodes.
     */
    private ByteString parameters;
    private TaskChaining chaining;

    public TaskClient() {
    }

    public TaskClient(Boolean serverTask, TaskSchedule schedule, BCLicenseFeature feature, Integer action, ByteString parameters, TaskChaining chaining) {
        this.serverTask = serverTask;
        this.schedule = schedule;
        this.feature = feature;
        this.action = action;
        this.parameters = parameters;
        this.chaining = chaining;
    }

    /**
     * Copies the builder's values at build time, so the builder can be reused without affecting
     * this object.
     */
    private TaskClient(Builder builder) {
        serverTask = builder.serverTask;
        schedule = builder.schedule;
        feature = builder.feature;
        action = builder.action;
        parameters = builder.parameters;
        chaining = builder.chaining;
    }

    public Boolean getServerTask() {
        return serverTask;
    }

    public void setServerTask(Boolean serverTask) {
        this.serverTask = serverTask;
    }

    public TaskSchedule getSchedule() {
        return schedule;
    }

    public void setSchedule(TaskSchedule schedule) {
        this.schedule = schedule;
    }

    public BCLicenseFeature getFeature() {
        return feature;
    }

    public void setFeature(BCLicenseFeature feature) {
        this.feature = feature;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public ByteString getParameters() {
        return parameters;
    }

    public void setParameters(ByteString parameters) {
        this.parameters = parameters;
    }

    public TaskChaining getChaining() {
        return chaining;
    }

    public void setChaining(TaskChaining chaining) {
        this.chaining = chaining;
    }

    /**
     * Uses the same six fields as equals so that hashing stays consistent with it.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(this.serverTask, this.schedule, this.feature, this.action, this.parameters, this.chaining);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass() check stops a subclass instance from ever equalling a TaskClient.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final TaskClient other = (TaskClient) obj;
        // schedule and chaining are compared with their own equals methods, so a difference deep
        // inside the schedule, such as one extra timed trigger, makes the tasks unequal.
        return Objects.equal(this.serverTask, other.serverTask)
                && Objects.equal(this.schedule, other.schedule)
                && Objects.equal(this.feature, other.feature)
                && Objects.equal(this.action, other.action)
                && Objects.equal(this.parameters, other.parameters)
                && Objects.equal(this.chaining, other.chaining);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * with* calls can come in any order and can be repeated, and the last value given for a field
     * is the one kept.
     */
    public static class Builder {
        private Boolean serverTask;
        private TaskSchedule schedule;
        private BCLicenseFeature feature;
        private Integer action;
        private ByteString parameters;
        private TaskChaining chaining;

        public Builder withServerTask(Boolean serverTask) {
            this.serverTask = serverTask;
            return this;
        }

        public Builder withSchedule(TaskSchedule schedule) {
            this.schedule = schedule;
            return this;
        }

        public Builder withFeature(BCLicenseFeature feature) {
            this.feature = feature;
            return this;
        }

        public Builder withAction(Integer action) {
            this.action = action;
            return this;
        }

        public Builder withParameters(ByteString parameters) {
            this.parameters = parameters;
            return this;
        }

        public Builder withChaining(TaskChaining chaining) {
            this.chaining = chaining;
            return this;
        }

        public TaskClient build() {
            return new TaskClient(this);
        }
    }
}
