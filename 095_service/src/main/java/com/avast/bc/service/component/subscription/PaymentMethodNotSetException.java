/*
 * Business exception for a missing payment method, built from a message alone or from a message
 * plus the underlying cause.
 */
package com.avast.bc.service.component.subscription;

import com.avast.bc.common.exception.BusinessConsoleException;

public class PaymentMethodNotSetException extends BusinessConsoleException {
    public PaymentMethodNotSetException(String msg) {
        super(msg);
    }

    public PaymentMethodNotSetException(String message, Throwable cause) {
        super(message, cause);
    }
}
