/*
 * Binds payment module settings from properties under the "billing.payment" prefix through the
 * setters, and falls back to the field defaults when a property is absent.
 */
package com.avast.bc.billing.payment.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Stores payment module specific settings.
 * 
 */
@Named
@ConfigurationProperties(prefix = "billing.payment")
public class PaymentModuleSettings {
    /**
     * The default of 35 applies unless billing.payment.cardExpirationPeriod is set. The binder
     * writes a new value through the setter.
     */
    private int cardExpirationPeriod = 35;
    /**
     * The default of 10 applies unless billing.payment.subscriptionExpiresAfterMissingPaymentDays
     * is set.
     */
    private int subscriptionExpiresAfterMissingPaymentDays = 10;

    public int getCardExpirationPeriod() {
        return cardExpirationPeriod;
    }

    public void setCardExpirationPeriod(int cardExpirationPeriod) {
        this.cardExpirationPeriod = cardExpirationPeriod;
    }

    public int getSubscriptionExpiresAfterMissingPaymentDays() {
        return subscriptionExpiresAfterMissingPaymentDays;
    }

    public void setSubscriptionExpiresAfterMissingPaymentDays(int subscriptionExpiresAfterMissingPaymentDays) {
        this.subscriptionExpiresAfterMissingPaymentDays = subscriptionExpiresAfterMissingPaymentDays;
    }

}
