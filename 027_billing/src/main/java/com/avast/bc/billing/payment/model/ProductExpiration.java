/*
 * Abstract base for a product that will expire or has expired. It holds the company, subscription
 * name, expiration date and product code in package-private fields that subclasses in this package
 * fill. Its helpers measure the expiration against the current time at each call.
 */
package com.avast.bc.billing.payment.model;

import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Wraps a product that has been expired or will expire
 * 
 * 
 */
public abstract class ProductExpiration {

    Company company;

    String subscriptionName;

    DateTime expirationDate;

    ProductCode productCode;

    /**
     * Entry point for building the PaidProductExpiration subclass.
     */
    public static PaidProductExpiration.PaidProductExpirationBuilder newPaidProductExpiration() {
        return new PaidProductExpiration.PaidProductExpirationBuilder();
    }

    public final String getSubscriptionName() {
        return subscriptionName;
    }

    public final DateTime getExpirationDate() {
        return expirationDate;
    }

    public final long getExpirationMillis() {
        return expirationDate.getMillis();
    }

    public final int getRemainingDays() {
        // Counts whole days and truncates, so the result is negative once the date has passed.
        return Days.daysBetween(new DateTime(), getExpirationDate()).getDays();
    }

    public final boolean isExpired() {
        return new DateTime().isAfter(getExpirationDate());
    }

    /**
     * Exact match, unlike the card threshold test. With days = 7 it is true only while exactly 7
     * whole days remain.
     */
    public final boolean isExpiringInDays(int days) {
        int remainingDays = getRemainingDays();
        return days == remainingDays;
    }

    public final Company getCompany() {
        return company;
    }

    public final ByteString getCompanyId() {
        // Throws NullPointerException when no company was set.
        return company.getId();
    }

    public final ProductCode getProductCode() {
        return productCode;
    }
}
