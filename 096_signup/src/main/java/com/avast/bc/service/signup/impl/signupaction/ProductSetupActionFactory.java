/*
 * Creates a ProductSetupAction, wired to the injected product and billing services, when the
 * signup settings name an initial product; otherwise returns an empty Optional.
 */
package com.avast.bc.service.signup.impl.signupaction;

import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.product.CompanyProductService;
import com.avast.bc.service.signup.model.ProductSetup;
import com.avast.bc.service.signup.model.SignupSettings;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ProductSetupActionFactory implements SignUpActionFactory {

    private final CompanyProductService companyProductService;

    private final BillingSetupService billingSetupService;

    @Inject
    public ProductSetupActionFactory(final CompanyProductService companyProductService,
        final BillingSetupService billingSetupService) {

        this.companyProductService = companyProductService;
        this.billingSetupService = billingSetupService;
    }

    @Override
    public Optional<SignUpAction> newInstance(CompanyDetail company, SignupSettings signupSettings,
        boolean isMigrating) {
        // The isMigrating flag plays no part here; only the presence of an initial product
        // matters.
        if (!ProductSetupAction.isActionNeeded(company, signupSettings)) {
            return Optional.empty();
        }

        ProductSetupAction productSetupAction = new ProductSetupAction(companyProductService,
            billingSetupService, company, new ProductSetup(signupSettings.getInitialProduct()));

        return Optional.of(productSetupAction);
    }
}
