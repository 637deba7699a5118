/*
 * Holds the outcome of validating a license file: the extracted definition, a status, a success
 * flag and, on failure, error messages. Instances come only from Builder.result(), reached through
 * create() for a fresh builder or modify() to start from an existing result. hasSuccess and
 * hasFailure each set the flag, so the last one called decides it. A builder that calls neither
 * yields a failure.
 */
package com.avast.bc.license.model;

import com.avast.bc.license.generator.model.LicenseDefinition;
import com.google.common.base.Objects;

import java.util.List;

public class ValidationResult {

    private final LicenseDefinition extract;
    private final LicenseFileStatus status;

    private final boolean success;
    private final List<String> errorMessages;

    /**
     * Package-private so construction goes through the builder; the builder's message list is kept
     * by reference.
     */
    ValidationResult(Builder builder) {
        this.extract = builder.extract;
        this.success = builder.success;
        this.status = builder.status;
        this.errorMessages = builder.errorMessages;
    }

    public boolean isSuccess() {
        return success;
    }

    public LicenseDefinition getExtract() {
        return extract;
    }

    public LicenseFileStatus getStatus() {
        return status;
    }

    /**
     * Throws for a successful result; for a failed one it returns whatever hasFailure stored, or
     * null if hasFailure was never called.
     */
    public List<String> getErrorMessages() {
        if (isSuccess()) {
            throw new IllegalStateException("No error messages when succeeded.");
        }

        return errorMessages;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("extract", extract)
                .add("success", success)
                .add("status", status)
                .add("errorMessages", errorMessages)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(extract, success, status, errorMessages);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ValidationResult other = (ValidationResult) obj;
        return Objects.equal(this.extract, other.extract)
                && Objects.equal(this.success, other.success)
                && Objects.equal(this.status, other.status)
                && Objects.equal(this.errorMessages, other.errorMessages);
    }

    public static ValidationResult.Builder create() {
        return new ValidationResult.Builder();
    }

    public static ValidationResult.Builder modify(ValidationResult existing) {
        return new ValidationResult.Builder(existing);
    }

    public static class Builder {
        private LicenseDefinition extract;
        private LicenseFileStatus status;
        private boolean success;
        private List<String> errorMessages;

        public Builder() {
        }

        /**
         * Starts from the existing extract, success flag and status; error messages are not taken
         * over, so getErrorMessages on the new result returns null unless hasFailure is called.
         */
        public Builder(ValidationResult existing) {
            this.extract = existing.extract;
            this.success = existing.success;
            this.status = existing.status;
        }

        public Builder withExtract(LicenseDefinition extract) {
            this.extract = extract;
            return this;
        }

        public Builder withStatus(LicenseFileStatus status) {
            this.status = status;
            return this;
        }

        public Builder hasSuccess() {
            this.success = true;
            return this;
        }

        /**
         * Rejects null or empty lists, so a result that went through hasFailure has at least one
         * message; calling hasSuccess and then hasFailure with one message ends as a failure.
         */
        public Builder hasFailure(List<String> messages) {
            if (messages == null || messages.isEmpty()) {
                throw new IllegalArgumentException("Messages must not be null or empty.");
            }

            this.errorMessages = messages;
            this.success = false;
            return this;
        }

        public ValidationResult result() {
            return new ValidationResult(this);
        }
    }

}
