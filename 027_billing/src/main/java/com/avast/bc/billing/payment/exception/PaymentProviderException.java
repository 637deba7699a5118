/*
 * Business console exception that every constructor tags with PAYMENT_SETTINGS_ERROR. The
 * constructors differ only in whether they take a message, a cause, or both.
 */
package com.avast.bc.billing.payment.exception;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

/**
 * Thrown when an error occurs during payment method setup.
 * 
 */
public class PaymentProviderException extends BusinessConsoleException {

    public PaymentProviderException(String msg) {
        super(msg, BusinessConsoleErrorCodeCommon.PAYMENT_SETTINGS_ERROR);
    }

    /**
     * This form gives the superclass only the code and the cause, with no message of its own.
     */
    public PaymentProviderException(Throwable throwable) {
        super(BusinessConsoleErrorCodeCommon.PAYMENT_SETTINGS_ERROR, throwable);
    }

    public PaymentProviderException(String msg, Throwable throwable) {
        super(msg, BusinessConsoleErrorCodeCommon.PAYMENT_SETTINGS_ERROR, throwable);
    }

}
