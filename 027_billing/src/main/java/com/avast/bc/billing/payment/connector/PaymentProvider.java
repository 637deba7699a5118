package com.avast.bc.billing.payment.connector;

import com.avast.bc.billing.invoice.model.BillingAddress;
import com.avast.bc.billing.payment.exception.PaymentProviderException;
import com.avast.bc.billing.payment.model.PaymentSetting;
import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.api.user.User;
import com.avast.bc.company.model.Company;
import com.google.protobuf.ByteString;

/**
 * Represents payment provider.
 * 
 */
@Intercept
public interface PaymentProvider {

    /**
     * @param company to check payment registration status
     * @param requestingUser user who initiated registration check
     * @return payment setting
     */
    public PaymentSetting checkPaymentRegistrationStatus(Company company, User requestingUser) throws PaymentProviderException;

    /**
     * Use this method to redirect user to payment provider site and setup payment method. Once the payment
     * method is setup, you should receive {@link com.avast.bc.billing.payment.event.PaymentMethodRegisteredEvent}
     *
     * @param company to which the payment should be setup
     * @param requestingUser who wants to setup payment method
     * @param forceSetup force even if already setup
     * @return {@link PaymentSetting} with sign up URL
     */
    public PaymentSetting setupPaymentMethod(Company company, User requestingUser, boolean forceSetup) throws PaymentProviderException;

    /**
     * This takes a raw company id, unlike the methods above that take a Company.
     */
    public String getRegistrationId(ByteString companyId, User requestedUserId);

    /**
     * This takes the whole Company, not only its id.
     */
    public BillingAddress getRegistrationAddress(Company company);
}
