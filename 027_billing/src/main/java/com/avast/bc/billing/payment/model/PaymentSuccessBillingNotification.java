/*
 * Payment notification for a successful invoice payment. It adds a required invoice link and
 * converts itself into a PaymentSucceededEvent.
 */
package com.avast.bc.billing.payment.model;

import com.avast.bc.common.event.PaymentSucceededEvent;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.protobuf.ByteString;

/**
 * Indicates that payment for provided invoice has succeeded.
 * 
 */
public class PaymentSuccessBillingNotification extends PaymentBillingNotification {

    private final String invoiceUrl;

    public PaymentSuccessBillingNotification(String id, ByteString companyId, long timestamp, String invoiceKey, String invoiceUrl, Long billingPeriodStart, Long billingPeriodEnd) {
        super(id, companyId, timestamp, invoiceKey, billingPeriodStart, billingPeriodEnd);
        // Runs after the base checks. A null or empty invoice URL gives IllegalArgumentException.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(invoiceUrl), "Invoice URL url must not be null or empty.");
        this.invoiceUrl = invoiceUrl;
    }

    public final String getInvoiceUrl() {
        return invoiceUrl;
    }

    /**
     * Like the failure variant, this calls both period getters, so it throws IllegalStateException
     * when either bound is null.
     */
    public PaymentSucceededEvent asEvent() {
        return new PaymentSucceededEvent(getCompanyId(), getInvoiceUrl(), getInvoiceKey(), getStartBillingPeriod(), getEndBillingPeriod());
    }

}
