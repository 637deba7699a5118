/*
 * Read-only pairing of a payment registration setting with a state string. The registration
 * getters delegate to the wrapped PaymentSetting, so a null setting makes them throw
 * NullPointerException.
 */
package com.avast.bc.service.component.subscription;

import com.avast.bc.billing.payment.model.PaymentSetting;
import com.avast.bc.billing.setup.model.PaymentRegistrationStatus;

public class OrderState {

    private final PaymentSetting registrationSettings;
    private final String state;

    public OrderState(PaymentSetting status, String state) {
        this.registrationSettings = status;
        this.state = state;
    }

    public boolean isRegistered() {
        return registrationSettings.isRegistered();
    }

    public PaymentRegistrationStatus getRegistrationStatus() {
        return registrationSettings.getRegistrationStatus();
    }

    public String getRegisterUrl() {
        return registrationSettings.getRegisterUrl();
    }

    public String getState() {
        return state;
    }
}
