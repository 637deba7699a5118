/*
 * Creates and reads per-company billing setups through the DAO. For pay-as-you-go companies adding
 * paid products, it works out where the user must go to register a payment method.
 * getProductSetupUrl refreshes the payment setting through the checker. Only when the setting is
 * still unregistered does it ask creditCardRegistrationUrl to pick a review link, the stored
 * registration URL or a fresh one from the payment provider.
 */
package com.avast.bc.billing.setup.impl;

import com.avast.bc.billing.payment.PaymentSettingChecker;
import com.avast.bc.billing.payment.model.PaymentSetting;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.impl.dao.BillingSetupDao;
import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.setup.model.PaymentRegistrationStatus;
import com.avast.bc.common.api.user.User;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class BillingSetupServiceImpl implements BillingSetupService {

    private final BillingSetupDao billingSetupDao;
    private final PaymentSettingChecker paymentSettingChecker;
    private final BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

    @Inject
    public BillingSetupServiceImpl(
            BillingSetupDao billingSetupDao,
            PaymentSettingChecker paymentSettingChecker,
            BusinessConsoleLinkGenerator businessConsoleLinkGenerator) {
        this.billingSetupDao = billingSetupDao;
        this.paymentSettingChecker = paymentSettingChecker;
        this.businessConsoleLinkGenerator = businessConsoleLinkGenerator;
    }


    @Override
    public void setupBilling(ByteString companyId, BillingModel billingModel, BillingAdministrationType billingAdministrationType) {
        BillingSetup billingSetup = new BillingSetup();
        billingSetup.setCompanyId(companyId);
        billingSetup.setBillingModel(billingModel);
        billingSetup.setBillingAdministrationType(billingAdministrationType);
        // Up-front setups are stored as registered at once; every other model starts as not
        // registered and must go through payment registration.
        if (billingModel == BillingModel.UP_FRONT) {
            billingSetup.setPaymentRegistration(PaymentRegistrationStatus.REGISTERED);
        } else {
            billingSetup.setPaymentRegistration(PaymentRegistrationStatus.NOT_REGISTERED);
        }
        billingSetupDao.create(billingSetup);
    }

    @Override
    public Optional<String> getProductSetupUrl(Company company, User user, ProductCode productCode) {
        // Expects a stored setup for the company, as its billing model is read directly.
        BillingSetup billingSetup = billingSetupDao.getSetup(company);
        // Free products, and paid ones under any model other than pay-as-you-go, return empty
        // without contacting the payment checker.
        if (productCode.isPaid() && billingSetup.getBillingModel() == BillingModel.PAY_AS_YOU_GO) {
            PaymentSetting paymentSetting = paymentSettingChecker.checkAndUpdatePaymentSetting(company, user);
            if (!paymentSetting.isRegistered()) {
                // ofNullable turns a null URL from the helper into an empty result.
                return Optional.ofNullable(creditCardRegistrationUrl(user, company, paymentSetting));
            }
        }
        return Optional.empty();
    }

    private String creditCardRegistrationUrl(User loggedInUser, Company company, PaymentSetting paymentSetting) {
        // A setting in review maps to the review page before any URL is considered, so no new
        // payment setup is started for it.
        if (paymentSetting.getRegistrationStatus() == PaymentRegistrationStatus.IN_REVIEW) {
            return businessConsoleLinkGenerator.creditCardReview();
        }
        // A null or empty stored URL triggers a new payment-method setup with the provider, and
        // the URL from that setup is returned as is.
        if (paymentSetting.getRegisterUrl() == null || paymentSetting.getRegisterUrl().isEmpty()) {
            PaymentSetting setupSettings = paymentSettingChecker.getPaymentProvider().setupPaymentMethod(company, loggedInUser, true);
            return setupSettings.getRegisterUrl();
        }

        return paymentSetting.getRegisterUrl();
    }

    @Override
    public BillingSetup getBillingSetup(Company company) {
        return billingSetupDao.getSetup(company);
    }

    @Override
    public BillingSetup getBillingSetup(ByteString companyId) {
        return billingSetupDao.getSetup(companyId);
    }
}
