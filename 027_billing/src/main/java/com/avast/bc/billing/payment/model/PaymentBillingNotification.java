/*
 * Base for invoice payment notifications. It requires a non-empty invoice key and may hold a
 * billing period given as start and end longs. Either bound may be null. hasBillingPeriod is true
 * only when both bounds are set, and each period getter throws when its bound is missing, so
 * callers should check hasBillingPeriod first.
 */
package com.avast.bc.billing.payment.model;

import com.avast.bc.billing.notification.BillingNotification;
import com.google.common.base.Strings;
import com.google.protobuf.ByteString;

/**
 * Common fields for {@link BillingNotification}s about invoice payment.
 * 
 */
public abstract class PaymentBillingNotification extends BillingNotification {

    private final String invoiceKey;
    /**
     * Boxed Long values, so a missing bound can be stored as null.
     */
    private final Long startBillingPeriod;
    private final Long endBillingPeriod;

    public PaymentBillingNotification(String id, ByteString companyId, long timestamp, String invoiceKey, Long startBillingPeriod, Long endBillingPeriod) {
        super(id, companyId, timestamp);

        // Java requires the super call to come first, so this check runs after the base
        // notification is built. Both null and "" are rejected.
        if (Strings.isNullOrEmpty(invoiceKey)) {
            throw new IllegalArgumentException("Invoice key must not be null or empty.");
        }
        this.invoiceKey = invoiceKey;
        this.startBillingPeriod = startBillingPeriod;
        this.endBillingPeriod = endBillingPeriod;
    }

    public final String getInvoiceKey() {
        return invoiceKey;
    }

    public final long getStartBillingPeriod() {
        // Checking for null before unboxing gives an IllegalStateException with a message instead
        // of a NullPointerException.
        if (startBillingPeriod == null) {
            throw new IllegalStateException("Start billing period is null, use hasBillingPeriod() before this method.");
        }
        return startBillingPeriod;
    }

    public final long getEndBillingPeriod() {
        if (endBillingPeriod == null) {
            throw new IllegalStateException("End billing period is null, use hasBillingPeriod() before this method.");
        }
        return endBillingPeriod;
    }

    /**
     * With only a start set, this returns false even though getStartBillingPeriod would still
     * succeed.
     */
    public final boolean hasBillingPeriod() {
        return endBillingPeriod != null && startBillingPeriod != null;
    }
}
