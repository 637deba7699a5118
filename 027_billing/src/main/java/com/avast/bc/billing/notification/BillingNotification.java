/*
 * Abstract base that holds the id, company id and timestamp shared by every billing notification
 * subtype. All three are final, set once by the protected constructor and read through getters.
 */
package com.avast.bc.billing.notification;

import com.google.protobuf.ByteString;

public abstract class BillingNotification {
    protected final String id;
    protected final long timestamp;
    protected final ByteString companyId;

    protected BillingNotification(String id, ByteString companyId, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
        this.companyId = companyId;
    }

    public String getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    @Override
    public String toString() {
        // The label is the base class name for every subtype, and subclass fields such as an
        // invoice key are left out.
        return "BillingNotification[" +
                "id='" + id + '\'' +
                ", timestamp=" + timestamp +
                ", companyId=" + companyId +
                ']';
    }
}
