/*
 * Saves the company's signup settings: its origin, external id and initial product, all taken from
 * the parsed signup parameters.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.company.signup.model.SignupOrigin;
import com.avast.bc.service.signup.impl.SignupSettingsService;
import com.avast.bc.service.signup.model.CompanyImport;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.service.signup.model.SignupParameters;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupSettingsStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

    private final SignupSettingsService signupSettingsService;

    @Inject
    public SignupSettingsStage(SignupSettingsService signupSettingsService) {
        this.signupSettingsService = signupSettingsService;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> stageMessage) throws Exception {
        var signupParameters = (SignupParameters) stageMessage.getAttributeValue(
                SignupParseGetParametersStage.ATTRIBUTE_SIGNUP_PARAMETERS);
        // Without a company import, a placeholder with origin UNSPECIFIED and a null external id
        // is used. saveSettings then receives UNSPECIFIED and null rather than the stage failing
        // on an empty Optional.
        var companyImport = signupParameters.getCompanyImport()
                .orElse(new CompanyImport(null, SignupOrigin.UNSPECIFIED, null));
        // The company id comes from SignupMessageUtil here rather than from a raw attribute cast.
        // The initial product is passed as null when the parameters carry none.
        signupSettingsService.saveSettings(SignupMessageUtil.companyId(stageMessage),
                companyImport.getOrigin(),
                companyImport.getExternalId(),
                signupParameters.getInitialProduct().orElse(null)
        );
    }

    @Override
    public void rollback(StageMessage<SignupMessage> stageMessage) {

    }
}
