/*
 * Business console exception for payment provider failures, always tagged with the
 * PAYMENT_SETTINGS_ERROR error code. It can be built from a message, a cause, or both.
 */
package com.avast.bc.billing.purchase.exception;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;

public class PaymentProviderException extends BusinessConsoleException {

    public PaymentProviderException(String message) {
        super(message, BusinessConsoleErrorCodeCommon.PAYMENT_SETTINGS_ERROR);
    }

    /**
     * Passes no message, so any text comes from the base class and the cause.
     */
    public PaymentProviderException(Throwable cause) {
        super(BusinessConsoleErrorCodeCommon.PAYMENT_SETTINGS_ERROR, cause);
    }

    public PaymentProviderException(String message, Throwable cause) {
        super(message, BusinessConsoleErrorCodeCommon.PAYMENT_SETTINGS_ERROR, cause);
    }
}
