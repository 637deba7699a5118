package com.avast.bc.billing.invoice.exception;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

/**
 * Exception raised by billing services if something goes wrong.
 */
public class InvoiceProviderException extends BusinessConsoleException {

    /**
     * Constructs an instance of <code>InvoiceProviderException</code> with the specified detail message.
     *
     * @param msg the detail message.
     */
    public InvoiceProviderException(String msg) {
        // Every constructor tags the error with ORDER_SYSTEM_ERROR, so callers cannot tell
        // provider failures apart by code, only by message or cause.
        super(BusinessConsoleErrorCodeCommon.ORDER_SYSTEM_ERROR, msg);
    }

    /**
     * Constructs an instance of <code>InvoiceProviderException</code> with the specified detail message and root
     * cause exception.
     *
     * @param msg the detail message.
     * @param cause Root cause.
     */
    public InvoiceProviderException(String msg, Throwable cause) {
        // This overload takes the message before the error code, unlike the other constructors.
        super(msg, BusinessConsoleErrorCodeCommon.ORDER_SYSTEM_ERROR, cause);
    }

    /**
     * Constructs an instance of <code>InvoiceProviderException</code> with the specified root cause exception.
     *
     * @param cause Root cause.
     */
    public InvoiceProviderException(Throwable cause) {
        super(BusinessConsoleErrorCodeCommon.ORDER_SYSTEM_ERROR, cause);

    }
}
