/*
 * Holds the outcome of validation: every message produced, in order, plus the ValidationContext of
 * engines and groups that passed. It is created through the builder returned by newResult(). The
 * builder's message list is copied at construction, while the context is kept by reference.
 * errors() and warnings() split the messages by type on each call, and isSuccess depends only on
 * errors.
 */
package com.avast.bc.legacy.importing.validator;

import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataValidationMessage;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataWarning;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class ValidationResult {

    public static ValidationResultBuilder newResult() {
        return new ValidationResultBuilder();
    }

    private final List<MetadataValidationMessage> messages;

    private final ValidationContext context;

    ValidationResult(final ValidationResultBuilder builder) {
        // Copying detaches this result from later builder additions. The context is not copied, so
        // later withEngine or inGroup calls on it change engineCount and groupCount here.
        this.messages = new ArrayList<>(builder.messages);
        this.context = builder.context;
    }

    /**
     * A shortcut for checking that there are no errors. Warnings don't affect the result
     * of the validation.
     */
    public boolean isSuccess() {
        return this.errors().isEmpty();
    }

    public List<MetadataIncident> errors() {
        // Builds a fresh list on every call; a message that is neither an incident nor a warning
        // appears only in all().
        return this.messages.stream()
                .filter(m -> m instanceof MetadataIncident)
                .map(m -> (MetadataIncident) m)
                .collect(Collectors.toList());
    }

    public List<MetadataWarning> warnings() {
        return this.messages.stream()
                .filter(m -> m instanceof MetadataWarning)
                .map(m -> (MetadataWarning) m)
                .collect(Collectors.toList());
    }

    public List<MetadataValidationMessage> all() {
        return Collections.unmodifiableList(this.messages);
    }

    public int engineCount() {
        return this.context.engineCount();
    }

    public int groupCount() {
        return this.context.groupCount();
    }

    public ValidationContext context() {
        return this.context;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ValidationResult)) {
            return false;
        }

        final ValidationResult that = (ValidationResult) obj;
        if (!this.context().equals(that.context())) {
            return false;
        }

        // Messages are compared in order, so the same messages recorded in a different sequence
        // make two results unequal.
        return this.all().equals(that.all());
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = result * 37 + this.context().hashCode();
        result = result * 37 + this.all().hashCode();

        return result;
    }

    @Override
    public String toString() {
        // The engine and group counts are read from the context at call time.
        return new StringBuilder("MigrationMetadataValidationResult[")
                .append("engines=").append(this.engineCount())
                .append(",groups=").append(groupCount())
                .append(",messages=").append(all())
                .append("]")
                .toString();
    }


}
