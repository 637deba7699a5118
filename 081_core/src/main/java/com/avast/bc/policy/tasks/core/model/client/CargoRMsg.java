/*
 * Mutable value object holding the result of one task run: a licence feature, the task instance id
 * as protobuf bytes, a final status, two timestamps, an integer type and opaque detail bytes.
 * There are three ways to fill it: the no-argument constructor followed by setters, the all-fields
 * constructor, or newBuilder() with chained with* calls and then build(). Equality and hashing
 * cover all seven fields. Two messages therefore match only when every field matches, and a null
 * field matches only another null.
 */
package com.avast.bc.policy.tasks.core.model.client;

import com.avast.bc.policy.tasks.core.model.TaskFinalStatus;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class CargoRMsg {
    /**
     * Every field is a nullable reference, and numbers are boxed, so an unset value stays null
     * rather than zero. No method here checks that any field is filled.
     */
    private BCLicenseFeature feature;
    private ByteString taskInstanceId;
    private TaskFinalStatus status;
    /**
     * Both timestamps are plain Long values with no unit enforced, and no shown code compares
     * timeExecuted with timeFinished.
     */
    private Long timeExecuted;
    private Long timeFinished;
    private Integer type;
    private ByteString details;

    /**
     * Leaves every field null until the setters fill them in.
     */
    public CargoRMsg() {
    }

    public CargoRMsg(BCLicenseFeature feature, ByteString taskInstanceId, TaskFinalStatus status, Long timeExecuted, Long timeFinished, Integer type, ByteString details) {
        this.feature = feature;
        this.taskInstanceId = taskInstanceId;
        this.status = status;
        this.timeExecuted = timeExecuted;
        this.timeFinished = timeFinished;
        this.type = type;
        this.details = details;
    }

    /**
     * Copies the builder's current values. Later with* calls on the same builder do not change a
     * message that was already built.
     */
    private CargoRMsg(Builder builder) {
        feature = builder.feature;
        taskInstanceId = builder.taskInstanceId;
        status = builder.status;
        timeExecuted = builder.timeExecuted;
        timeFinished = builder.timeFinished;
        type = builder.type;
        details = builder.details;
    }

    public BCLicenseFeature getFeature() {
        return feature;
    }

    public void setFeature(BCLicenseFeature feature) {
        this.feature = feature;
    }

    public ByteString getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(ByteString taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public TaskFinalStatus getStatus() {
        return status;
    }

    public void setStatus(TaskFinalStatus status) {
        this.status = status;
    }

    public Long getTimeExecuted() {
        return timeExecuted;
    }

    public void setTimeExecuted(Long timeExecuted) {
        this.timeExecuted = timeExecuted;
    }

    public Long getTimeFinished() {
        return timeFinished;
    }

    public void setTimeFinished(Long timeFinished) {
        this.timeFinished = timeFinished;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public ByteString getDetails() {
        return details;
    }

    public void setDetails(ByteString details) {
        this.details = details;
    }

    /**
     * Guava's Objects.hashCode hashes the fields in this order and uses the same field list as
     * equals, which keeps the two consistent. If a field is added to one list but not the other,
     * hash-based collections stop finding equal messages.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(feature, taskInstanceId, status, timeExecuted, timeFinished, type, details);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass() instead of using instanceof means an instance of a subclass never
        // equals a CargoRMsg, which keeps equals symmetric.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final CargoRMsg other = (CargoRMsg) obj;
        // ByteString compares by content, so two ids built from the same bytes match even when
        // they are distinct objects.
        return Objects.equal(this.feature, other.feature)
                && Objects.equal(this.taskInstanceId, other.taskInstanceId)
                && Objects.equal(this.status, other.status)
                && Objects.equal(this.timeExecuted, other.timeExecuted)
                && Objects.equal(this.timeFinished, other.timeFinished)
                && Objects.equal(this.type, other.type)
                && Objects.equal(this.details, other.details);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder fields start out null, and any field left unset stays null in the built message.
     */
    public static class Builder {
        private BCLicenseFeature feature;
        private ByteString taskInstanceId;
        private TaskFinalStatus status;
        private Long timeExecuted;
        private Long timeFinished;
        private Integer type;
        private ByteString details;

        public Builder withFeature(BCLicenseFeature feature) {
            this.feature = feature;
            return this;
        }

        public Builder withTaskInstanceId(ByteString taskInstanceId) {
            this.taskInstanceId = taskInstanceId;
            return this;
        }

        public Builder withStatus(TaskFinalStatus status) {
            this.status = status;
            return this;
        }

        public Builder withTimeExecuted(Long timeExecuted) {
            this.timeExecuted = timeExecuted;
            return this;
        }

        public Builder withTimeFinished(Long timeFinished) {
            this.timeFinished = timeFinished;
            return this;
        }

        public Builder withType(Integer type) {
            this.type = type;
            return this;
        }

        public Builder withDetails(ByteString details) {
            this.details = details;
            return this;
        }

        /**
         * May be called repeatedly. Each call returns a new message that captures the builder's
         * values at that moment.
         */
        public CargoRMsg build() {
            return new CargoRMsg(this);
        }
    }
}
