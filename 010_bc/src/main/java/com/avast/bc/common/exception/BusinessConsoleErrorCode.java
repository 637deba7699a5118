/*
 * An InternalErrorCode with an extra flag marking validation errors, which the two-argument
 * constructor sets to false; the superclass constructor still rejects keys 0–199 and keys already
 * used.
 */
package com.avast.bc.common.exception;

public class BusinessConsoleErrorCode extends InternalErrorCode {
    private final boolean validationError;

    protected BusinessConsoleErrorCode(int key, String messageKeySuffix) {
        this(key, messageKeySuffix, false);
    }

    protected BusinessConsoleErrorCode(int key, String messageKeySuffix, boolean validationError) {
        super(key, messageKeySuffix);
        this.validationError = validationError;
    }

    public boolean isValidationError() {
        return validationError;
    }
}
