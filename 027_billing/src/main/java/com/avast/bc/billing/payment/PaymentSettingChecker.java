package com.avast.bc.billing.payment;

import com.avast.bc.billing.invoice.model.BillingAddress;
import com.avast.bc.billing.payment.connector.PaymentProvider;
import com.avast.bc.billing.payment.event.PaymentMethodRegisteredEvent;
import com.avast.bc.billing.payment.model.PaymentSetting;
import com.avast.bc.billing.setup.impl.dao.BillingSetupDao;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.setup.model.PaymentRegistrationStatus;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.company.model.Company;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Reads the stored payment registration status, asks the payment provider where needed, and
 * persists changes. It publishes PaymentMethodRegisteredEvent when a company becomes registered.
 */
@Named
public class PaymentSettingChecker {
    private final PaymentProvider paymentProvider;

    private final BillingSetupDao billingSetupDao;

    private final CompanyDao companyDao;

    private final EventBus eventBus;

    @Inject
    public PaymentSettingChecker(
        @SuppressWarnings("CdiInjectionPointsInspection") PaymentProvider paymentProvider,
        BillingSetupDao billingSetupDao,
        CompanyDao companyDao,
        EventBus eventBus) {

        this.paymentProvider = paymentProvider;
        this.billingSetupDao = billingSetupDao;
        this.companyDao = companyDao;
        this.eventBus = eventBus;
    }

    /**
     * Checks the payment settings for the Company and handles appropriately.
     *
     * @param company
     *            Company to check and update its billing setting
     * @param user
     *            a User of the Company
     * @return payment setting
     */
    public PaymentSetting checkOrSetupPaymentSettings(Company company, User user, boolean forStore) {

        BillingSetup billingSetup = billingSetupDao.getSetup(company);

        // REGISTERED returns without contacting the provider. The currency comes from the
        // company's console currency.
        switch (billingSetup.getPaymentRegistration()) {
            case REGISTERED:
                // no action needed
                return new PaymentSetting(PaymentRegistrationStatus.REGISTERED, company.getBusinessConsoleCurrency().toCurrency(), null);
            case NOT_REGISTERED:
                // setup payment method
                return setupPaymentMethod(company, billingSetup, user, forStore);
            // For failed or pending states, the provider is asked for the current status first. A
            // new setup, using the caller's forStore flag, starts only if the provider reports
            // NOT_REGISTERED.
            case FAILED:
            case IN_PROGRESS:
            case IN_REVIEW:
                // check if we are done with setup or setup new payment method
                PaymentSetting paymentSetting = checkAndUpdatePaymentSetting(company, user);

                if (paymentSetting.getRegistrationStatus() == PaymentRegistrationStatus.NOT_REGISTERED) {
                    return setupPaymentMethod(company, billingSetup, user, forStore);
                } else {
                    // we are done
                    return paymentSetting;
                }
            // Any status not listed above throws.
            default:
                // this should never happen
                throw new BusinessConsoleException("Unsupported payment registration state of the company: " + billingSetup.getPaymentRegistration());
        }
    }

    public boolean checkHasPaymentMethodRegistered(Company company) {
        // The user is passed as null. For a NOT_REGISTERED company this still starts a provider
        // setup, with forStore set to true.
        return checkAndUpdatePaymentSetting(company, null).isRegistered();
    }

    /**
     * For existing Company (in progress) it checks its payment setting (by asking the payment provider). For registered Company it provides default
     * action - do not query, nothing will change.
     * 
     * @param company
     *            Company to check
     * @param user
     *            User of the company
     * @return payment setting
     */
    public PaymentSetting checkAndUpdatePaymentSetting(Company company, User user) {
        BillingSetup billingSetup = billingSetupDao.getSetup(company);

        if (billingSetup.getPaymentRegistration() == PaymentRegistrationStatus.REGISTERED) {
            return new PaymentSetting(PaymentRegistrationStatus.REGISTERED, company.getBusinessConsoleCurrency().toCurrency(), null);
        }

        PaymentSetting paymentSetting;

        // if it is not registered, setup first payment method
        if (billingSetup.getPaymentRegistration() == PaymentRegistrationStatus.NOT_REGISTERED) {
            // Setup started from this path always passes forStore as true.
            paymentSetting = paymentProvider.setupPaymentMethod(company, user, true);
        } else {
            paymentSetting = paymentProvider.checkPaymentRegistrationStatus(company, user);
        }

        // update billing setting and company based on the provider response
        if (paymentSetting.getRegistrationStatus() != PaymentRegistrationStatus.NOT_REGISTERED) {
            updatePaymentSettings(company, billingSetup, paymentSetting);
        }

        return paymentSetting;
    }

    private void updatePaymentSettings(Company company, BillingSetup billingSetup, PaymentSetting paymentSetting) {
        // Nothing is written and no event is published unless the status differs from the stored
        // one. So the registered event fires once per transition to REGISTERED.
        if (paymentSetting.getRegistrationStatus() != billingSetup.getPaymentRegistration()) {
            // something has changed in last time - lets update the company and billing setting (status, currency), but only if needed
            billingSetup.setPaymentRegistration(paymentSetting.getRegistrationStatus());

            // The company currency is overwritten only when the provider returned one. The company
            // is saved before the billing setup.
            if (paymentSetting.getCurrency() != null) {
                company.setCurrencyCode(paymentSetting.getCurrency().getCurrencyCode());
                companyDao.updateBillingSettings(company);
            }

            billingSetupDao.update(billingSetup);

            // The event is published only after the new status has been stored.
            if (paymentSetting.getRegistrationStatus() == PaymentRegistrationStatus.REGISTERED) {
                eventBus.publish(new PaymentMethodRegisteredEvent(company.getId()));
            }
        }
    }

    private PaymentSetting setupPaymentMethod(Company company, BillingSetup billingSetup, User user, boolean forStore) {
        PaymentSetting paymentSetting = paymentProvider.setupPaymentMethod(company, user, forStore);

        // Unlike checkAndUpdatePaymentSetting, a NOT_REGISTERED result is also passed on here. It
        // is stored if the saved status differs.
        updatePaymentSettings(company, billingSetup, paymentSetting);

        return paymentSetting;
    }

    public BillingAddress getRegistrationBillingAddress(Company company) {
        BillingSetup billingSetup = billingSetupDao.getSetup(company);

        // The address is refused while NOT_REGISTERED or IN_PROGRESS. FAILED, IN_REVIEW and
        // REGISTERED all reach the provider.
        if (billingSetup.getPaymentRegistration() == PaymentRegistrationStatus.NOT_REGISTERED
            || billingSetup.getPaymentRegistration() == PaymentRegistrationStatus.IN_PROGRESS) {
            throw new IllegalStateException("Cannot get registration billing address when registration is in status: " + billingSetup.getPaymentRegistration());
        }

        return paymentProvider.getRegistrationAddress(company);
    }

    public PaymentProvider getPaymentProvider() {
        return paymentProvider;
    }
}
