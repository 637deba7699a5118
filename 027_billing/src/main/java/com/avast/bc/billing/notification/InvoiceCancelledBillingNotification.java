/*
 * A final billing notification for a cancelled invoice, adding the invoice key to the inherited
 * id, company id and timestamp.
 */
package com.avast.bc.billing.notification;

import com.google.protobuf.ByteString;

public final class InvoiceCancelledBillingNotification extends BillingNotification {
    private final String invoiceKey;

    public InvoiceCancelledBillingNotification(String id, ByteString companyId, long timestamp, String invoiceKey) {
        super(id, companyId, timestamp);

        this.invoiceKey = invoiceKey;
    }

    public String getInvoiceKey() {
        return invoiceKey;
    }
}
