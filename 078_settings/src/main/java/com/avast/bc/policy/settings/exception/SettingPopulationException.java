/*
 * Carries the validation failures that stopped a setting from being populated, and builds its
 * message from their descriptions.
 */
package com.avast.bc.policy.settings.exception;

import com.avast.bc.policy.value.validation.PolicyValueValidationResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

public final class SettingPopulationException extends RuntimeException {
    private final Collection<PolicyValueValidationResult> failures;

    public SettingPopulationException(Collection<PolicyValueValidationResult> failures) {
        // Copies the failures so that later changes to the caller's collection do not alter this
        // exception.
        this.failures = new ArrayList<>(failures);
    }

    public Collection<PolicyValueValidationResult> getFailures() {
        return Collections.unmodifiableCollection(failures);
    }

    private String concatenatedDescriptions() {
        // Descriptions are joined with no separator, so any spacing has to come from the
        // descriptions themselves.
        return failures.stream().map(PolicyValueValidationResult::description).collect(Collectors.joining());
    }

    @Override
    public String getMessage() {
        return "One or more properties or parameters of a setting is invalid. " +
               "Details: " + concatenatedDescriptions();
    }
}
