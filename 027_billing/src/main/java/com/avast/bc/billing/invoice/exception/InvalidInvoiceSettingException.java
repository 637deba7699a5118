/*
 * Unchecked exception for an invalid invoice setting; each constructor passes its message, cause
 * or both straight to RuntimeException, so callers need no throws clause.
 */
package com.avast.bc.billing.invoice.exception;

public class InvalidInvoiceSettingException extends RuntimeException{

    public InvalidInvoiceSettingException(String message) {
        super(message);
    }

    public InvalidInvoiceSettingException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidInvoiceSettingException(Throwable cause) {
        super(cause);
    }
}
