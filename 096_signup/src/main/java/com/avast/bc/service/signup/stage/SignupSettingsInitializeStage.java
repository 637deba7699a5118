/*
 * Initializes the signup actions of the new company through SignupSettingsService, passing along
 * the company import from the parsed signup parameters when there is one. Unlike the migration and
 * settings stages, it tolerates an absent parameters attribute.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.service.signup.impl.SignupSettingsService;
import com.avast.bc.service.signup.model.CompanyImport;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.service.signup.model.SignupParameters;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupSettingsInitializeStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {
    private final SignupSettingsService signupSettingsService;

    @Inject
    public SignupSettingsInitializeStage(SignupSettingsService signupSettingsService) {
        this.signupSettingsService = signupSettingsService;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> stageMessage) throws Exception {
        var companyId = (ByteString) stageMessage.getAttributeValue("_company_id");
        SignupParameters companyImportSetup = (SignupParameters) stageMessage.getAttributeValue(SignupParseGetParametersStage.ATTRIBUTE_SIGNUP_PARAMETERS);
        // Null stands for "no import". It is passed both when the parameters attribute is missing
        // and when the parameters carry no company import, so the service receives null in either
        // case.
        CompanyImport companyImport = null;
        if (companyImportSetup != null && companyImportSetup.getCompanyImport().isPresent()) {
            companyImport = companyImportSetup.getCompanyImport().get();
        }
        // This call runs for every company, imported or not.
        signupSettingsService.initializeSignUpActions(companyId, companyImport);
    }

    @Override
    public void rollback(StageMessage<SignupMessage> stageMessage) {

    }
}
