/*
 * Checked exception that carries the validation faults found for a setting and builds its message
 * from all of their descriptions.
 */
package com.avast.bc.policy.settings;

import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValidationFault;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

/**
 * Indicates that the setting did not pass validation.
 */
public final class SettingPopulationException extends Exception {

    private final Collection<PolicyValidationFault> faults;

    public SettingPopulationException(Collection<PolicyValidationFault> faults) {
        // Copies the faults, so later changes to the caller's collection do not alter this
        // exception.
        this.faults = new ArrayList<>(faults);
    }

    public Collection<PolicyValidationFault> getFaults() {
        return Collections.unmodifiableCollection(faults);
    }

    @Override
    public String getMessage() {
        return "One or more properties or parameters of a setting is invalid. Details: " + faultDescriptions();
    }

    private String faultDescriptions() {
        // Joins descriptions with a period and a line break, so faults "a" and "b" give "a." then
        // "b"; with no faults the details part is empty.
        return faults.stream().map(PolicyValidationFault::description).collect(Collectors.joining(".\n"));
    }
}
