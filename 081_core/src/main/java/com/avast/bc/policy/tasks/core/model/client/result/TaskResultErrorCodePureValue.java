package com.avast.bc.policy.tasks.core.model.client.result;

import com.google.common.base.Objects;

@SuppressWarnings("WeakerAccess")
public class TaskResultErrorCodePureValue extends TaskResultAbstract {
    /**
     * The kind name that getResultsModel returns for this class.
     */
    public static final String resultsModel = "error_code_pure_value";

    /**
     * Both codes are boxed, so an unreported code stays null instead of defaulting to zero.
     */
    private Integer errorCode;
    private Integer specificCode;

    public TaskResultErrorCodePureValue() {
    }

    /**
     * Both arguments are Integer, so passing them in the wrong order compiles silently. The
     * builder names each one.
     */
    public TaskResultErrorCodePureValue(final Integer errorCode, final Integer specificCode) {
        this.errorCode = errorCode;
        this.specificCode = specificCode;
    }

    private TaskResultErrorCodePureValue(final Builder builder) {
        errorCode = builder.errorCode;
        specificCode = builder.specificCode;
    }

    @Override
    public String getResultsModel() {
        return resultsModel;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(final Integer errorCode) {
        this.errorCode = errorCode;
    }

    public Integer getSpecificCode() {
        return specificCode;
    }

    public void setSpecificCode(final Integer specificCode) {
        this.specificCode = specificCode;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal results always hash alike.
        return Objects.hashCode(errorCode, specificCode);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TaskResultErrorCodePureValue other = (TaskResultErrorCodePureValue) obj;
        // Both codes must match, and null matches only null.
        return Objects.equal(errorCode, other.errorCode)
            && Objects.equal(specificCode, other.specificCode);
    }

    /**
     * Creates builder to build {@link TaskResultErrorCodePureValue}.
     * @return created builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder to build {@link TaskResultErrorCodePureValue} with pre-existing content from object.
     *
     * @param other object to build pre-existing values from
     * @return builder
     */
    public static Builder newBuilder(final TaskResultErrorCodePureValue other) {
        return new Builder(other);
    }

    /**
     * Builder to build {@link TaskResultErrorCodePureValue}.
     */
    public static class Builder {
        private Integer errorCode;
        private Integer specificCode;

        /**
         * Builder method for errorCode parameter.
         *
         * @param errorCode field to set
         * @return builder
         */
        public Builder withErrorCode(final Integer errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        /**
         * Builder method for specificCode parameter.
         *
         * @param specificCode field to set
         * @return builder
         */
        public Builder withSpecificCode(final Integer specificCode) {
            this.specificCode = specificCode;
            return this;
        }

        /**
         * Build new instance of {@link TaskResultErrorCodePureValue} with parameters from builder.
         *
         * @return new instance of type
         */
        public TaskResultErrorCodePureValue build() {
            return new TaskResultErrorCodePureValue(this);
        }

        public Builder() {
        }

        /**
         * Copies both codes from other. A null other throws NullPointerException.
         */
        public Builder(final TaskResultErrorCodePureValue other) {
            this.errorCode = other.errorCode;
            this.specificCode = other.specificCode;
        }
    }
}
