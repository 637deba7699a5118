/*
 * Base billing notification for card events. It stores the card's last four digits and its
 * expiration as epoch milliseconds. Its helpers compare that expiration with the current time in
 * the default time zone, so their results change from one call to the next.
 */
package com.avast.bc.billing.payment.model;

import com.avast.bc.billing.notification.BillingNotification;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Base class for {@link BillingNotification}s that have {@code expirationDate}.
 * 
 */
public abstract class CreditCardNotification extends BillingNotification {

    private final String lastFourDigits;
    private final long expirationDate;

    public CreditCardNotification(String id, ByteString companyId, long timestamp, long expirationDate, String lastFourDigits) {
        super(id, companyId, timestamp);
        Preconditions.checkNotNull(expirationDate, "expirationDate must not be null.");
        Preconditions.checkNotNull(lastFourDigits, "lastFourDigits must not be null.");
        this.expirationDate = expirationDate;
        this.lastFourDigits = lastFourDigits;
    }

    public DateTime getExpirationDate() {
        // Builds a new DateTime from the stored milliseconds on every call.
        DateTime result = new DateTime(expirationDate);
        return result;
    }

    public boolean isCardExpired() {
        return new DateTime().isAfter(getExpirationDate());
    }

    /**
     * This is a threshold test, not an exact match. With days = 35 it is true for any expiration
     * earlier than now plus 35 days, including one that has already passed.
     */
    public boolean isCardExpiringInDays(int days) {
        DateTime testedExpiration = new DateTime().plusDays(days);
        return testedExpiration.isAfter(getExpirationDate());
    }

    public int getRemainingDays() {
        // Counts whole days and truncates any part day. An expiration 36 hours ahead gives 1, and
        // a past expiration gives a negative number.
        return Days.daysBetween(new DateTime(), getExpirationDate()).getDays();
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

}
