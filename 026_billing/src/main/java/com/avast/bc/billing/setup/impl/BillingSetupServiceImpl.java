/*
 * Creates, reads and updates a company's billing setup through the DAO, and announces billing
 * administration changes on the event bus. Reads pass the DAO result straight through, so a
 * company without a setup yields null. The wallet key lookup is the exception and wraps the result
 * in Optional. Each update method loads the current setup, changes one field and writes the whole
 * setup back. They expect a setup to exist already, since they dereference whatever the DAO
 * returns.
 */
package com.avast.bc.billing.setup.impl;

import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.event.BillingAdministrationChangedEvent;
import com.avast.bc.billing.setup.impl.dao.BillingSetupDao;
import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.setup.model.PaymentRegistrationStatus;
import com.avast.bc.company.model.Company;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.platform.user.model.User;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class BillingSetupServiceImpl implements BillingSetupService {

    private final BillingSetupDao billingSetupDao;
    private final EventBus eventBus;

    @Inject
    public BillingSetupServiceImpl(BillingSetupDao billingSetupDao, EventBus eventBus) {
        this.billingSetupDao = billingSetupDao;
        this.eventBus = eventBus;
    }

    @Override
    public void setupBilling(ByteString companyId, BillingModel billingModel, BillingAdministrationType billingAdministrationType) {
        BillingSetup billingSetup = new BillingSetup();
        billingSetup.setCompanyId(companyId);
        billingSetup.setBillingModel(billingModel);
        billingSetup.setBillingAdministrationType(billingAdministrationType);
        // Up-front billing starts with payment already registered. Every other model goes to the
        // else branch, so a PAY_AS_YOU_GO setup starts as NOT_REGISTERED.
        if (billingModel == BillingModel.UP_FRONT) {
            billingSetup.setPaymentRegistration(PaymentRegistrationStatus.REGISTERED);
        } else {
            billingSetup.setPaymentRegistration(PaymentRegistrationStatus.NOT_REGISTERED);
        }
        // This is an insert through the DAO's create, not an update of an existing record.
        billingSetupDao.create(billingSetup);
    }

    @Override
    public Optional<String> getProductSetupUrl(Company company, User user, ProductEdition productCode) {
        return Optional.empty();
    }

    @Override
    public BillingSetup getBillingSetup(Company company) {
        return billingSetupDao.getSetup(company);
    }

    @Override
    public BillingSetup getBillingSetup(ByteString companyId) {
        return billingSetupDao.getSetup(companyId);
    }

    @Override
    public Optional<BillingSetup> getBillingSetupByWalletKey(String walletKey) {
        // The DAO gives null for a wallet key it cannot find, and ofNullable turns that into an
        // empty Optional.
        return Optional.ofNullable(billingSetupDao.getSetupByWalletKey(walletKey));
    }

    @Override
    public void storeWalletKey(ByteString companyId, String walletKey) {
        // Both arguments are checked before the setup is loaded or changed.
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        ArgumentAssertion.mustNotBeNull(walletKey, "walletKey");

        BillingSetup billingSetup = billingSetupDao.getSetup(companyId);
        billingSetup.setWalletKey(walletKey);
        billingSetupDao.update(billingSetup);
    }

    @Override
    public void eraseWalletKey(ByteString companyId) {
        BillingSetup billingSetup = billingSetupDao.getSetup(companyId);
        // Null clears the stored key, and the rest of the loaded setup is written back unchanged.
        billingSetup.setWalletKey(null);
        billingSetupDao.update(billingSetup);
    }

    @Override
    public void changeBillingAdministration(ByteString companyId, BillingAdministrationType billingAdministrationType) {
        BillingSetup billingSetup = getBillingSetup(companyId);
        // Identity comparison is enough for enum constants. An unchanged type skips both the write
        // and the event, so listeners only hear about real changes.
        if (billingSetup.getBillingAdministrationType() != billingAdministrationType) {
            billingSetup.setBillingAdministrationType(billingAdministrationType);
            billingSetupDao.update(billingSetup);
            // The event is published only after the update call, and it carries the new type.
            eventBus.publish(new BillingAdministrationChangedEvent(companyId, billingAdministrationType));
        }
    }
}
