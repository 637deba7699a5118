/*
 * Works out the VAT rate for a company, but only when the company has a payment method registered.
 * It looks up the rate for a billing address by country, state and postal code. The address on the
 * company's billing account is used if there is one, otherwise the address the company registered
 * with.
 */
package com.avast.bc.billing.pricing;

import com.avast.bc.billing.invoice.connector.InvoiceProvider;
import com.avast.bc.billing.invoice.model.BillingAccount;
import com.avast.bc.billing.invoice.model.BillingAddress;
import com.avast.bc.billing.payment.PaymentSettingChecker;
import com.avast.bc.billing.payment.connector.VatRateSource;
import com.avast.bc.company.model.Company;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class VatRateProvider {

    private final VatRateSource vatRateSource;
    private final InvoiceProvider invoiceProvider;
    private final PaymentSettingChecker paymentSettingChecker;

    @Inject
    public VatRateProvider(VatRateSource vatRateSource,
                           InvoiceProvider invoiceProvider,
                           PaymentSettingChecker paymentSettingChecker) {
        this.vatRateSource = vatRateSource;
        this.invoiceProvider = invoiceProvider;
        this.paymentSettingChecker = paymentSettingChecker;
    }

    /**
     * An empty result means no payment method is registered. Otherwise the rate comes from the
     * billing account's address, or from the registration address when no billing account exists.
     */
    public Optional<Float> getVatRate(Company company) {
        if (paymentSettingChecker.checkHasPaymentMethodRegistered(company)) {
            final Optional<BillingAccount> billingAccount = invoiceProvider.getBillingAccount(company.getId());
            final Float rate;
            if (billingAccount.isPresent()) {
                rate = getRateFromBillingAddress(billingAccount.get().getBillingAddress());
            } else {
                final BillingAddress registrationBillingAddress = paymentSettingChecker.getRegistrationBillingAddress(company);
                rate = getRateFromBillingAddress(registrationBillingAddress);
            }
            // The rate comes from a primitive float, so the Optional returned here is never empty.
            return Optional.of(rate);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Rates depend on country, state and postal code together, so all three are passed to the rate
     * source.
     */
    private float getRateFromBillingAddress(BillingAddress billingAddress) {
        return vatRateSource.getVatRate(billingAddress.getCountryCode(), billingAddress.getState(), billingAddress.getPostalCode());
    }
}
