/*
 * Holds an error code and a specific code, both nullable Integers, as a mutable value object. It
 * can be filled through setters, the two-argument constructor or the fluent Builder. Equality and
 * hashing use both codes, and equality also requires the exact same runtime class.
 */
package com.avast.bc.policy.tasks.core.model.web.result;

import com.google.common.base.Objects;

public class TaskViewResultSpecificErrorCodePureValue extends TaskViewResultSpecificAbstract {
    public static final String model = "error";      // identifier of model
    private Integer errorCode;
    private Integer specificCode;

    /**
     * Leaves both codes null until setters are called.
     */
    public TaskViewResultSpecificErrorCodePureValue() {
    }

    public TaskViewResultSpecificErrorCodePureValue(Integer errorCode, Integer specificCode) {
        this.errorCode = errorCode;
        this.specificCode = specificCode;
    }

    /**
     * Copies the builder's current values, so later changes to the builder do not affect this
     * instance.
     */
    private TaskViewResultSpecificErrorCodePureValue(Builder builder) {
        errorCode = builder.errorCode;
        specificCode = builder.specificCode;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public Integer getSpecificCode() {
        return specificCode;
    }

    public void setSpecificCode(Integer specificCode) {
        this.specificCode = specificCode;
    }

    @Override
    public int hashCode() {
        // Guava's hashCode accepts nulls and uses the same two fields as equals, so equal objects
        // always hash alike.
        return Objects.hashCode(this.errorCode, this.specificCode);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TaskViewResultSpecificErrorCodePureValue other = (TaskViewResultSpecificErrorCodePureValue) obj;

        // Objects.equal treats two nulls as equal, so (null, 5) equals (null, 5).
        return Objects.equal(this.errorCode, other.errorCode)
                && Objects.equal(this.specificCode, other.specificCode);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(TaskViewResultSpecificErrorCodePureValue copy) {
        return new Builder(copy);
    }

    public static class Builder {
        private Integer errorCode;
        private Integer specificCode;

        public Builder() {
        }

        /**
         * Reads the copy's fields directly, so a null copy throws NullPointerException.
         */
        public Builder(TaskViewResultSpecificErrorCodePureValue copy) {
            this.errorCode = copy.errorCode;
            this.specificCode = copy.specificCode;
        }

        public Builder withErrorCode(Integer errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder withSpecificCode(Integer specificCode) {
            this.specificCode = specificCode;
            return this;
        }

        /**
         * Each call creates a new instance, and any code not set stays null.
         */
        public TaskViewResultSpecificErrorCodePureValue build() {
            return new TaskViewResultSpecificErrorCodePureValue(this);
        }
    }

}
