package com.avast.bc.policy.settings;

import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.validation.PolicyValueValidationResult;
import com.avast.bc.policy.value.validation.PolicyValueValidator;

import java.util.Collection;

/**
 * Setting value validation that can skip the operating system conformity check.
 */
public interface SettingValidator extends PolicyValueValidator {
    /**
     * Validates given settings without operating system conformity check.
     *
     * @param settings settings to be validated
     * @return validation results
     */
    Collection<PolicyValueValidationResult> validateSettingsOmittingSystem(Collection<PolicyValue> settings);

    /**
     * Validates single setting without operating system conformity check.
     *
     * @param setting setting to be validated
     * @return validation result
     */
    PolicyValueValidationResult validateSettingOmittingSystem(PolicyValue setting);
}
