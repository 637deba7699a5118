package com.avast.bc.billing.invoice.model;

/**
 * Enum with invoice status possibilities.
 *
 */
public enum InvoiceStatus {

    /**
     * Invoice waiting for confirmation.
     */
    PENDING,

    /**
     * Invoice is overdue.
     */
    OVERDUE,

    /**
     * Invoice is paid.
     */
    PAID,

    /**
     * Invoice was disputed.
     */
    DISPUTED,

    /**
     * Refund was made for this invoice.
     */
    REFUNDED,

    /**
     * Invoice was cancelled.
     */
    CANCELLED,

    /**
     * Fake future invoice for user to see.
     */
    PREDICTION

}
