/*
 * Credit card notification that adds a card update link. It converts itself into a
 * CreditCardExpirationEvent carrying the company id, that link, the card's last four digits and
 * its expiration date.
 */
package com.avast.bc.billing.payment.model;

import com.avast.bc.common.event.CreditCardExpirationEvent;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

/**
 * Notifies that Credit Card is close to it's expiration date.
 * 
 */
public final class CreditCardExpirationNotification extends CreditCardNotification {

    private final String cardUpdateUrl;

    public CreditCardExpirationNotification(String id, ByteString companyId, long timestamp, long expirationDate, String cardUpdateUrl, String lastFourDigits) {
        super(id, companyId, timestamp, expirationDate, lastFourDigits);
        this.cardUpdateUrl = cardUpdateUrl;
    }

    @NotNull
    public String getCardUpdateUrl() {
        return cardUpdateUrl;
    }

    public CreditCardExpirationEvent asEvent() {
        return new CreditCardExpirationEvent(getCompanyId(), getCardUpdateUrl(), getLastFourDigits(), getExpirationDate());
    }
}
