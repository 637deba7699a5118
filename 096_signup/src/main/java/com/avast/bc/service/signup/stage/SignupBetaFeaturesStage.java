/*
 * Enables the beta features requested in the signup parameters for the newly created company. Both
 * inputs come from the shared stage message: the company id from SignupCompanyStage and the parsed
 * parameters from SignupParseGetParametersStage, so both of those stages must run first. Each
 * requested feature becomes one record in CompanyFeatureService, and nothing is put back on the
 * message.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.appservice.company.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.appservice.company.pipeline.model.StageMessage;
import com.avast.bc.featuretoggles.companyfeature.CompanyFeatureService;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.service.signup.model.SignupParameters;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Turn on beta features for company when specified in signup URL
 * <p>
 * This stage consumes: {@value SignupCompanyStage#ATTRIBUTE_COMPANY_ID}, {@value SignupParseGetParametersStage#ATTRIBUTE_SIGNUP_PARAMETERS}
 */
@Named
public class SignupBetaFeaturesStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {
    private final CompanyFeatureService companyFeatureService;

    @Inject
    public SignupBetaFeaturesStage(CompanyFeatureService companyFeatureService) {
        this.companyFeatureService = companyFeatureService;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> message) {
        ByteString companyId = (ByteString) message.getAttributeValue(SignupCompanyStage.ATTRIBUTE_COMPANY_ID);
        SignupParameters signupParameters = (SignupParameters) message.getAttributeValue(SignupParseGetParametersStage.ATTRIBUTE_SIGNUP_PARAMETERS);

        // When no beta features were requested, the stage writes nothing.
        if (!signupParameters.getBetaFeatures().isEmpty()) {
            // Each feature is stored under its name() string with the flag argument true, so a
            // signup listing two features creates two records.
            signupParameters.getBetaFeatures()
                .forEach(feature ->
                    companyFeatureService.create(companyId, feature.name(), true));
        }
    }

    @Override
    public void rollback(StageMessage<SignupMessage> message) {
        // This stage is not cancellable
    }
}
