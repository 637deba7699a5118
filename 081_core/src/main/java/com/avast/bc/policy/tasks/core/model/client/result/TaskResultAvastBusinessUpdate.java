package com.avast.bc.policy.tasks.core.model.client.result;

import com.google.common.base.Objects;

@SuppressWarnings("WeakerAccess")
public class TaskResultAvastBusinessUpdate extends TaskResultAbstract {
    /**
     * The kind name that getResultsModel returns for this class.
     */
    public static final String resultsModel = "avast_business_update";

    private Integer percent;
    private Integer errors;
    private String oldVersion;
    private String newVersion;

    public TaskResultAvastBusinessUpdate() {
    }

    /**
     * oldVersion and newVersion are both Strings, and percent and errors are both Integers.
     * Swapping either pair still compiles, so check the order or use the builder.
     */
    public TaskResultAvastBusinessUpdate(
        final Integer percent,
        final Integer errors,
        final String oldVersion,
        final String newVersion
    ) {
        this.percent = percent;
        this.errors = errors;
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }

    private TaskResultAvastBusinessUpdate(final Builder builder) {
        percent = builder.percent;
        errors = builder.errors;
        oldVersion = builder.oldVersion;
        newVersion = builder.newVersion;
    }

    @Override
    public String getResultsModel() {
        return resultsModel;
    }

    public Integer getPercent() {
        return percent;
    }

    public void setPercent(final Integer percent) {
        this.percent = percent;
    }

    public Integer getErrors() {
        return errors;
    }

    public void setErrors(final Integer errors) {
        this.errors = errors;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(final String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(final String newVersion) {
        this.newVersion = newVersion;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, keeping equal objects on equal hashes.
        return Objects.hashCode(percent, errors, oldVersion, newVersion);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TaskResultAvastBusinessUpdate other = (TaskResultAvastBusinessUpdate) obj;
        // Versions are compared as exact strings, so text differing in any character, such as
        // "1.0" and "1.00", counts as unequal.
        return Objects.equal(percent, other.percent)
            && Objects.equal(errors, other.errors)
            && Objects.equal(oldVersion, other.oldVersion)
            && Objects.equal(newVersion, other.newVersion);
    }

    /**
     * Creates builder to build {@link TaskResultAvastBusinessUpdate}.
     * @return created builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder to build {@link TaskResultAvastBusinessUpdate} with pre-existing content from object.
     *
     * @param other object to build pre-existing values from
     * @return builder
     */
    public static Builder newBuilder(final TaskResultAvastBusinessUpdate other) {
        return new Builder(other);
    }

    /**
     * Builder to build {@link TaskResultAvastBusinessUpdate}.
     */
    public static class Builder {
        private Integer percent;
        private Integer errors;
        private String oldVersion;
        private String newVersion;

        /**
         * Builder method for percent parameter.
         *
         * @param percent field to set
         * @return builder
         */
        public Builder withPercent(final Integer percent) {
            this.percent = percent;
            return this;
        }

        /**
         * Builder method for errors parameter.
         *
         * @param errors field to set
         * @return builder
         */
        public Builder withErrors(final Integer errors) {
            this.errors = errors;
            return this;
        }

        /**
         * Builder method for oldVersion parameter.
         *
         * @param oldVersion field to set
         * @return builder
         */
        public Builder withOldVersion(final String oldVersion) {
            this.oldVersion = oldVersion;
            return this;
        }

        /**
         * Builder method for newVersion parameter.
         *
         * @param newVersion field to set
         * @return builder
         */
        public Builder withNewVersion(final String newVersion) {
            this.newVersion = newVersion;
            return this;
        }

        /**
         * Build new instance of {@link TaskResultAvastBusinessUpdate} with parameters from builder.
         *
         * @return new instance of type
         */
        public TaskResultAvastBusinessUpdate build() {
            return new TaskResultAvastBusinessUpdate(this);
        }

        public Builder() {
        }

        /**
         * Copies all four fields from other. A field added to the class must also be copied here.
         * A null other throws NullPointerException.
         */
        public Builder(final TaskResultAvastBusinessUpdate other) {
            this.percent = other.percent;
            this.errors = other.errors;
            this.oldVersion = other.oldVersion;
            this.newVersion = other.newVersion;
        }

    }
}
