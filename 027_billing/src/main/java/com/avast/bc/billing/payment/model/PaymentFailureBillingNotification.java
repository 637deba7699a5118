/*
 * Payment notification for a failed invoice payment. It adds a required pay link and converts
 * itself into a PaymentFailedEvent.
 */
package com.avast.bc.billing.payment.model;

import com.avast.bc.common.event.PaymentFailedEvent;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.protobuf.ByteString;

/**
 * Indicates that payment for provided invoice has failed.
 * 
 */
public final class PaymentFailureBillingNotification extends PaymentBillingNotification {

    private final String payUrl;

    public PaymentFailureBillingNotification(String id, ByteString companyId, long timestamp, String invoiceKey, String payUrl, Long billingPeriodStart, Long billingPeriodEnd) {
        super(id, companyId, timestamp, invoiceKey, billingPeriodStart, billingPeriodEnd);
        // Runs after the base class has checked the invoice key. A null or empty link gives
        // IllegalArgumentException.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(payUrl), "Pay url must not be null or empty.");
        this.payUrl = payUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public PaymentFailedEvent asEvent() {
        // Both period getters are read here, so asEvent throws IllegalStateException when
        // hasBillingPeriod() is false.
        return new PaymentFailedEvent(getCompanyId(), getPayUrl(), getInvoiceKey(), getStartBillingPeriod(), getEndBillingPeriod());
    }

}
