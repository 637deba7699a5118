/*
 * Stores the company's billing model and billing administration type, both taken from the sign-up
 * parameters. The record is keyed by the company id that SignupCompanyStage put on the message, so
 * that stage and whatever sets "_signup_parameters" must run first.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.service.signup.model.SignupParameters;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * This stage persists the billing setup of the company according to the signup parameters.
 */
@Named
public class SignupBillingSetupStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

    private final BillingSetupService billingSetupService;

    @Inject
    public SignupBillingSetupStage(BillingSetupService billingSetupService) {
        this.billingSetupService = billingSetupService;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> message) throws Exception {
        // The cast expects SignupCompanyStage to have stored a ByteString under this key.
        final ByteString companyId = (ByteString) message.getAttributeValue(SignupCompanyStage.ATTRIBUTE_COMPANY_ID);
        // If this attribute is null, the getter calls on the next line throw NullPointerException.
        // SignupEventStage instead tolerates a null here.
        final SignupParameters signupParameters = (SignupParameters) message.getAttributeValue("_signup_parameters");
        billingSetupService.setupBilling(companyId, signupParameters.getBillingModel(), signupParameters.getBillingAdministrationType());
    }

    @Override
    public void rollback(StageMessage<SignupMessage> message) {
        // we do not support rollback of this information
    }
}
