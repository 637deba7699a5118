/*
 * Holds the outcome of validating one policy value. Success is encoded as a null policy path, and
 * failure carries the path in compact form with a reason; the factories check their arguments,
 * while the public constructor does not.
 */
package com.avast.bc.policy.value.validation;

import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.util.assertion.ArgumentAssertion;

/**
 * Encapsulates result of validation of single policy value.
 */
public final class PolicyValueValidationResult {

    private final String policyPath;

    private final String description;

    public static PolicyValueValidationResult success() {
        // Both fields are null, so isSuccess() returns true.
        return new PolicyValueValidationResult(null, null);
    }

    public static PolicyValueValidationResult failure(PolicyValue value, String description) {
        ArgumentAssertion.mustNotBeNull(value, "PolicyValue");
        ArgumentAssertion.mustNotBeNullOrEmpty(description, "Description");
        // The value's path is stored as its compact-form string.
        return new PolicyValueValidationResult(value.path().toCompactForm(), description);
    }

    public static PolicyValueValidationResult failure(String policyPath, String description) {
        ArgumentAssertion.mustNotBeNull(policyPath, "policyPath");
        ArgumentAssertion.mustNotBeNullOrEmpty(description, "Description");
        return new PolicyValueValidationResult(policyPath, description);
    }

    /**
     * Creates result of validation.
     * A null policy path means success.
     */
    public PolicyValueValidationResult(String policyPath, String description) {
        // No checks are made here, so a null path with a non-null description still reports
        // success.
        this.policyPath = policyPath;
        this.description = description;
    }

    public boolean isFailure() {
        return policyPath != null;
    }

    public boolean isSuccess() {
        return policyPath == null;
    }

    /**
     * Returns description answering what went wrong, including the policy path.
     */
    public String description() {
        // On a success result this yields the literal text 'null' for both the path and the
        // reason.
        return "Invalid policy value at path '" + policyPath + "'. Reason: " + description;
    }
}
