/*
 * Runs the upfront billing signup initializer for a company whose billing setup uses the UP_FRONT
 * model, and undoes it on rollback. Companies on any other billing model are left untouched in
 * both directions. Both methods look up the billing setup afresh from the stored company id, so
 * the model read at each point decides whether to initialize or roll back.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.service.signup.impl.billing.UpfrontBillingSignupInitializer;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.service.signup.model.SignupParameters;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupUpFrontBillingSetupStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {
    private final BillingSetupService billingSetupService;
    private final UpfrontBillingSignupInitializer signupInitializer;

    @Inject
    public SignupUpFrontBillingSetupStage(BillingSetupService billingSetupService, UpfrontBillingSignupInitializer signupInitializer) {
        this.billingSetupService = billingSetupService;
        this.signupInitializer = signupInitializer;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> stageMessage) throws Exception {
        var companyId = (ByteString) stageMessage.getAttributeValue("_company_id");
        var signupParameters = (SignupParameters) stageMessage.getAttributeValue(SignupParseGetParametersStage.ATTRIBUTE_SIGNUP_PARAMETERS);
        var billingSetup = billingSetupService.getBillingSetup(companyId);
        var billingModel = billingSetup.getBillingModel();
        // Only UP_FRONT triggers initialization. A company whose setup reports any other model
        // passes through without a call to the initializer.
        if (billingModel == BillingModel.UP_FRONT) {
            signupInitializer.initialize(companyId, signupParameters);
        }
    }

    @Override
    public void rollback(StageMessage<SignupMessage> stageMessage) {
        // This mirrors executeMessage. The billing model is read again, so the initializer's
        // rollback runs only if the model is still UP_FRONT at rollback time.
        var companyId = (ByteString) stageMessage.getAttributeValue("_company_id");
        var signupParameters = (SignupParameters) stageMessage.getAttributeValue(SignupParseGetParametersStage.ATTRIBUTE_SIGNUP_PARAMETERS);
        var billingSetup = billingSetupService.getBillingSetup(companyId);
        var billingModel = billingSetup.getBillingModel();
        if (billingModel == BillingModel.UP_FRONT) {
            signupInitializer.rollback(companyId, signupParameters);
        }
    }
}
