/*
 * Parses the signup request's URL query string into SignupParameters and stores the result on the
 * stage message under ATTRIBUTE_SIGNUP_PARAMETERS. The migration, settings and billing stages read
 * that attribute back, so this stage has to run before them in the pipeline.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.service.signup.impl.SignupParameterParser;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.service.signup.model.SignupParameters;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupParseGetParametersStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {
    /**
     * This attribute key is shared with the later stages, which cast the stored value back to
     * SignupParameters.
     */
    static public final String ATTRIBUTE_SIGNUP_PARAMETERS = "_signup_parameters";

    private final SignupParameterParser signupParameterParser;

    @Inject
    public SignupParseGetParametersStage(SignupParameterParser signupParameterParser) {
        this.signupParameterParser = signupParameterParser;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> stageMessage) throws Exception {
        processCompanyImportParameters(stageMessage, urlParams(stageMessage));
    }

    private void processCompanyImportParameters(StageMessage<SignupMessage> stageMessage, String urlParams) {
        // The whole query string from the payload goes to the parser. Each call overwrites any
        // earlier value stored under the same key.
        SignupParameters signupParameters = signupParameterParser.parseFromQueryString(urlParams);
        stageMessage.putAttributeValue(ATTRIBUTE_SIGNUP_PARAMETERS, signupParameters);
    }

    private String urlParams(StageMessage<SignupMessage> stageMessage) {
        SignupMessage signupMessage = stageMessage.getPayload();
        return signupMessage.getUrlParams();
    }

    public void rollback(StageMessage<SignupMessage> stageMessage) {

    }
}
