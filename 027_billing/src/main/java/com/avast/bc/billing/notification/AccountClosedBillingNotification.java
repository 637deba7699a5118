/*
 * A billing notification that a company's account was closed, carrying only the inherited id,
 * company id and timestamp.
 */
package com.avast.bc.billing.notification;

import com.google.protobuf.ByteString;

public class AccountClosedBillingNotification extends BillingNotification {
    public AccountClosedBillingNotification(String id, ByteString companyId, long timestamp) {
        super(id, companyId, timestamp);
    }
}
