/*
 * Concrete credit card notification for a successful card update. It adds no fields to what its
 * base carries: id, company, timestamp, expiration and last four digits.
 */
package com.avast.bc.billing.payment.model;

import com.google.protobuf.ByteString;

/**
 * Indicates that credit card has been successfully updated. 
 * 
 */
public final class CreditCardUpdatedNotification extends CreditCardNotification {

    public CreditCardUpdatedNotification(String id, ByteString companyId, long timestamp, long expirationDate, String lastFourDigits) {
        super(id, companyId, timestamp, expirationDate, lastFourDigits);
    }

}
