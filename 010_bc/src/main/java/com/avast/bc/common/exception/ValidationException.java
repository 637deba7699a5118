/*
 * Signals a failed validation, carrying a ValidationResult as its detail. Its error code is looked
 * up in ErrorCodeRegistry by this exact class, so the registry must be configured with
 * ValidationException.class before any instance is built.
 */
package com.avast.bc.common.exception;

import com.google.common.collect.Sets;

import java.util.Set;

public class ValidationException extends ApplicationException {
    private static String MESSAGE = "Validation error!";

    /**
     * The cast holds because supportedDetailTypes admits only ValidationResult.
     */
    public ValidationResult getValidationResult() {
        return (ValidationResult) getErrorDetail();
    }

    public ValidationException(ValidationResult validationResult) {
        super(getStaticErrorCode());
        setErrorDetail(validationResult);
    }

    public ValidationException(ValidationResult validationResult, Throwable cause) {
        super(cause, getStaticErrorCode());
        setErrorDetail(validationResult);
    }

    @ErrorCodeFactory
    public static ErrorCode getStaticErrorCode() {
        return ErrorCodeRegistry.getErrorCode(ValidationException.class);
    }


    /**
     * This narrows setErrorDetail so any detail other than a ValidationResult throws
     * IllegalArgumentException.
     */
    @Override
    protected Set<Class<?>> supportedDetailTypes() {
        return Sets.<Class<?>>newHashSet(ValidationResult.class);
    }
}
