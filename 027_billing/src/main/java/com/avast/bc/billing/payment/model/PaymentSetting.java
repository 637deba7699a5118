/*
 * Holds a company's payment registration status together with a currency and a registration link.
 * Either of those two may be null.
 */
package com.avast.bc.billing.payment.model;

import com.avast.bc.billing.setup.model.PaymentRegistrationStatus;
import com.google.common.base.Preconditions;

import java.util.Currency;

/**
 * Stores payment setting for a Company
 * 
 */
public class PaymentSetting {

    private final PaymentRegistrationStatus registrationStatus;

    /**
     * Redirects user to third party site where the payment is setup
     */
    private final String registerUrl;

    private final Currency currency;

    public PaymentSetting(PaymentRegistrationStatus status, Currency currency, String registerUrl) {
        // Only the status is required; a null status gives NullPointerException.
        Preconditions.checkNotNull(status);
        this.registerUrl = registerUrl;
        this.registrationStatus = status;
        this.currency = currency;
    }

    public boolean isRegistered() {
        // Only REGISTERED counts. Every other status returns false.
        return registrationStatus == PaymentRegistrationStatus.REGISTERED;
    }

    public PaymentRegistrationStatus getRegistrationStatus() {
        return registrationStatus;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public Currency getCurrency() {
        return currency;
    }
}
