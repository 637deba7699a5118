/*
 * Contract for checking policy values, either singly or as a collection, each check producing a
 * validation result.
 */
package com.avast.bc.policy.value.validation;

import com.avast.bc.policy.value.PolicyValue;

import java.util.Collection;

/**
 * Validates policy values.
 */
public interface PolicyValueValidator {

    Collection<PolicyValueValidationResult> validate(Collection<PolicyValue> values);

    PolicyValueValidationResult validate(PolicyValue value);
}
