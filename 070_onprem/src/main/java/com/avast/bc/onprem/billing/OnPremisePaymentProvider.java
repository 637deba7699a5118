/*
 * Implements both the payment-provider and VAT-rate contracts in one bean, and each of its five
 * methods throws UnsupportedOperationException. Payment registration, setup and tax lookups
 * therefore fail at call time. Unlike the invoice provider, it has no profile annotation, so it is
 * registered under any profile that scans this package.
 */
package com.avast.bc.onprem.billing;

import com.avast.bc.billing.invoice.model.BillingAddress;
import com.avast.bc.billing.payment.connector.PaymentProvider;
import com.avast.bc.billing.payment.connector.VatRateSource;
import com.avast.bc.billing.payment.exception.PaymentProviderException;
import com.avast.bc.billing.payment.model.PaymentSetting;
import com.avast.bc.common.api.user.User;
import com.avast.bc.company.model.Company;
import com.google.protobuf.ByteString;

import javax.inject.Named;

@Named
public class OnPremisePaymentProvider implements PaymentProvider, VatRateSource {

    @Override
    public PaymentSetting checkPaymentRegistrationStatus(Company company, User user) throws PaymentProviderException {
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public PaymentSetting setupPaymentMethod(Company company, User user, boolean forStore) throws PaymentProviderException {
        // forStore is ignored, and the call fails the same way for both values.
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public String getRegistrationId(ByteString companyId, User user) {
        // The exception is unchecked, so callers catching PaymentProviderException do not see it.
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public BillingAddress getRegistrationAddress(Company company) {
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public float getVatRate(String countryCode, String stateCode, String postalCode) {
        // No rate is returned, not even 0, for any country, state or postal code.
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

}
