// Small replacement written for this project: numbered error codes of the console, with a validation flag.
package com.avast.business.exception;

/**
 * A numbered error code that also tells whether it reports invalid user data.
 */
public class BusinessConsoleErrorCode extends InternalErrorCode {

    private final boolean validationError;

    protected BusinessConsoleErrorCode(int key, String messageKeySuffix) {
        this(key, messageKeySuffix, false);
    }

    protected BusinessConsoleErrorCode(int key, String messageKeySuffix, boolean validationError) {
        this(key, messageKeySuffix, validationError, validationError ? ErrorCause.INVALID_INPUT : ErrorCause.UNKNOWN);
    }

    protected BusinessConsoleErrorCode(int key, String messageKeySuffix, boolean validationError, ErrorCause errorCause) {
        super(key, messageKeySuffix, errorCause);
        this.validationError = validationError;
    }

    public boolean isValidationError() {
        return validationError;
    }
}
