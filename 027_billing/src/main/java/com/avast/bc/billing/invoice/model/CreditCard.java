/*
 * Immutable holder of a card's last four digits, expiration value and update link, all fixed by
 * the constructor without checks, so any string may be null.
 */
package com.avast.bc.billing.invoice.model;

/**
 *
 * Information about customer credit card
 */
public class CreditCard {

    private final String last4Digits;

    private final long expiration;

    private final String updateLink;

    public CreditCard(String last4Digits, long expiration, String updateLink) {
        this.last4Digits = last4Digits;
        this.expiration = expiration;
        this.updateLink = updateLink;
    }

    public String getLast4Digits() {
        return last4Digits;
    }

    public long getExpiration() {
        return expiration;
    }

    public String getUpdateLink() {
        return updateLink;
    }
}
