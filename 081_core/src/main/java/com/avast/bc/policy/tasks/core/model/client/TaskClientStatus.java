/*
 * Records the state of one task instance, identified by a ByteString, together with a Long changed
 * time. Values come from the constructor, the setters or the Builder. The Builder applies no
 * defaults, unlike TaskClientFrame's, so any field left unset is null in the built object.
 * Equality and hashing cover all three fields.
 */
package com.avast.bc.policy.tasks.core.model.client;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class TaskClientStatus {
    private ByteString instance;
    private TaskClientStatusState state;
    private Long changedTime;

    public TaskClientStatus() {
    }

    public TaskClientStatus(ByteString instance, TaskClientStatusState state, Long changedTime) {
        this.instance = instance;
        this.state = state;
        this.changedTime = changedTime;
    }

    public ByteString getInstance() {
        return this.instance;
    }

    public void setInstance(ByteString instance) {
        this.instance = instance;
    }

    public TaskClientStatusState getState() {
        return this.state;
    }

    public void setState(TaskClientStatusState state) {
        this.state = state;
    }

    public Long getChangedTime() {
        return this.changedTime;
    }

    public void setChangedTime(Long changedTime) {
        this.changedTime = changedTime;
    }

    public int hashCode() {
        // Boxed Long values are hashed and compared by value, so two statuses with equal times
        // match even when their Long objects are different.
        return Objects.hashCode(new Object[]{this.instance, this.state, this.changedTime});
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            TaskClientStatus other = (TaskClientStatus)obj;
            // Every field must match, so two records with the same instance and state but
            // different changedTime values are unequal.
            return Objects.equal(this.instance, other.instance) && Objects.equal(this.state, other.state) && Objects.equal(this.changedTime, other.changedTime);
        } else {
            return false;
        }
    }

    private TaskClientStatus(TaskClientStatus.Builder builder) {
        this.instance = builder.instance;
        this.state = builder.state;
        this.changedTime = builder.changedTime;
    }

    public static TaskClientStatus.Builder newBuilder() {
        return new TaskClientStatus.Builder();
    }

    public static class Builder {
        private ByteString instance;
        private TaskClientStatusState state;
        private Long changedTime;

        public Builder() {
        }

        /**
         * Stores the ByteString reference as given and does not check it for null.
         */
        public TaskClientStatus.Builder withInstance(ByteString instance) {
            this.instance = instance;
            return this;
        }

        public TaskClientStatus.Builder withState(TaskClientStatusState state) {
            this.state = state;
            return this;
        }

        public TaskClientStatus.Builder withChangedTime(Long changedTime) {
            this.changedTime = changedTime;
            return this;
        }

        /**
         * No validation is done here, so build() succeeds even when every field is still null.
         */
        public TaskClientStatus build() {
            return new TaskClientStatus(this);
        }
    }
}
