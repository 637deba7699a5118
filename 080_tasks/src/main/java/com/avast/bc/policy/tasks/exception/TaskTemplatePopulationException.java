/*
 * Carries the validation results that made populating a task template fail, and can join their
 * descriptions into one string.
 */
package com.avast.bc.policy.tasks.exception;

import com.avast.bc.policy.value.validation.PolicyValueValidationResult;

import java.util.Collection;
import java.util.stream.Collectors;

public final class TaskTemplatePopulationException extends Exception {

    private final Collection<PolicyValueValidationResult> errors;

    public TaskTemplatePopulationException(Collection<PolicyValueValidationResult> errors) {
        super();
        this.errors = errors;
    }

    public Collection<PolicyValueValidationResult> getErrors() {
        return errors;
    }

    /**
     * Descriptions are joined with no separator between them, and an empty collection yields an
     * empty string.
     */
    public String concatenatedReasons() {
        return errors.stream().map(PolicyValueValidationResult::description).collect(Collectors.joining());
    }
}
