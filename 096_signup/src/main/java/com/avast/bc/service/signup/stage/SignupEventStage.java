/*
 * Publishes one CompanySignUpEvent describing a finished sign-up. It rereads the company and its
 * billing setup by the id from SignupCompanyStage, and looks up an external license only for
 * up-front billing. It takes the company's product, or else the group's first pending
 * product-setup action, and checks for an active trial of that product. The event also carries the
 * user from SignupCreateUserStage, the URL parameters and any company import from
 * "_signup_parameters".
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.product.ProductService;
import com.avast.bc.service.signup.event.CompanySignUpEvent;
import com.avast.bc.service.signup.impl.SignupSettingsService;
import com.avast.bc.service.signup.impl.signupaction.ProductSetupAction;
import com.avast.bc.service.signup.model.CompanyImport;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.service.signup.model.SignupParameters;
import com.avast.bc.user.UserService;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupEventStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

    private final EventBus eventBus;
    private final CompanyDao companyDao;
    private final BillingSetupService billingSetupService;
    private final ProductLicenseService productLicenseService;
    private final TrialService trialService;
    private final ProductService productService;
    private final SignupSettingsService signupSettingsService;
    private final UserService userService;

    @Inject
    public SignupEventStage(CompanyDao companyDao, EventBus eventBus, BillingSetupService billingSetupService, ProductLicenseService productLicenseService, TrialService trialService, ProductService productService, SignupSettingsService signupSettingsService, UserService userService) {
        this.eventBus = eventBus;
        this.companyDao = companyDao;
        this.billingSetupService = billingSetupService;
        this.productLicenseService = productLicenseService;
        this.productService = productService;
        this.trialService = trialService;
        this.signupSettingsService = signupSettingsService;
        this.userService = userService;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> message) throws Exception {
        final ByteString companyId = (ByteString) message.getAttributeValue(SignupCompanyStage.ATTRIBUTE_COMPANY_ID);
        final ByteString companyGroupId = message.getPayload().getCompanyGroupId();

        // Both lookups read back data written by earlier stages. A null billing setup would make
        // getLicenseId throw.
        final Company createdCompany = companyDao.get(companyId);
        final BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);

        final Optional<String> license = getLicenseId(companyId, billingSetup);

        // Stays false when neither route finds a product, since trialService is then never asked.
        boolean trial = false;
        final Optional<ProductCode> currentCompanyProduct = productService.getCompanyProduct(companyId);
        Optional<ProductCode> companyProduct;
        // The company's own product wins. Pending sign-up actions are used only when the company
        // has none yet.
        if (currentCompanyProduct.isPresent()) {
            companyProduct = currentCompanyProduct;
        } else {
            companyProduct = getProductToSetup(companyGroupId);
        }
        if (companyProduct.isPresent()) {
            trial = trialService.hasActiveTrial(companyId, companyProduct.get());
        }

        notifyCompanySignUp(createdCompany, billingSetup, trial, license, message, companyProduct);
    }

    /**
     * Returns the product code of the first ProductSetupAction in the order getPendingActions
     * lists the actions, skipping other action types. It returns empty when there is no such
     * action, and also when that action's product code is null, through ofNullable.
     */
    private Optional<ProductCode> getProductToSetup(final ByteString companyGroupId) {
        ProductCode productToSetup = null;
        //find for the first product-setup signup action
        Optional<ProductSetupAction> productSetupAction = signupSettingsService.getPendingActions(companyGroupId).stream()
                .filter(it -> it instanceof ProductSetupAction)
                .map(it -> (ProductSetupAction) it)
                .findFirst();
        if (productSetupAction.isPresent()) {
            productToSetup = productSetupAction.get().getProductSetup().getProductCode();
        }
        return Optional.ofNullable(productToSetup);
    }

    @Override
    public void rollback(StageMessage<SignupMessage> message) {
        // nothing to rollback here
    }

    /**
     * Assembles the event. A missing company import and a missing product are passed as null,
     * while the license stays an Optional.
     */
    private void notifyCompanySignUp(Company company, BillingSetup billingSetup, boolean trial, final Optional<String> license, StageMessage<SignupMessage> signupMessage, Optional<ProductCode> companyProduct) {
        final SignupParameters signupParameters = (SignupParameters) signupMessage.getAttributeValue("_signup_parameters");
        CompanyImport companyImport = null;
        // A null "_signup_parameters" attribute or an empty import just leaves companyImport null.
        if (signupParameters != null && signupParameters.getCompanyImport().isPresent()) {
            companyImport = signupParameters.getCompanyImport().get();
        }

        final SignupMessage signupPayload = signupMessage.getPayload();
        // Turns the ExternalUser stored by SignupCreateUserStage into a User for the event.
        final User user = userService.toFullUser(signupPayload.getUser());

        CompanySignUpEvent signUpEvent = new CompanySignUpEvent(
                company,
                user,
                signupPayload.getUrlParams(),
                companyImport,
                companyProduct.orElse(null),
                trial,
                billingSetup.getBillingModel(),
                billingSetup.getBillingAdministrationType(),
                license
        );
        eventBus.publish(signUpEvent);
    }

    /**
     * Only BillingModel.UP_FRONT triggers a license lookup. Any other model returns empty without
     * calling ProductLicenseService.
     */
    private Optional<String> getLicenseId(ByteString companyId, BillingSetup billingSetup) {
        Optional<String> license = Optional.empty();
        if (billingSetup.getBillingModel() == BillingModel.UP_FRONT) {
            license = productLicenseService.getExternalLicenseId(companyId);
        }
        return license;
    }
}
