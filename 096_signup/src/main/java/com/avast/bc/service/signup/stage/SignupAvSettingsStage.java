/*
 * Creates the default AV policy for a newly signed-up company as one step of the signup pipeline.
 * It reads the company id that SignupCompanyStage left on the shared stage message, asks
 * DefaultPolicyService to build the default policy, and puts that policy's id back on the message
 * for later stages, so it must run after the company stage.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.appservice.company.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.appservice.company.pipeline.model.StageMessage;
import com.avast.bc.policy.settings.core.DefaultPolicyService;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.service.signup.model.SignupMessage;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Pipeline stage to setup basic av settings.
 * <p>
 * This stage consumes {@link SignupMessage}, produces an attribute: 'av_settings_id'.
 */
@Named
public class SignupAvSettingsStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {
    /**
     * Key under which the AV policy id is stored; later stages must read it through this constant,
     * whose value begins with an underscore.
     */
    public static final String ATTRIBUTE_AV_SETTINGS_ID = "_av_settings_id";

    private final DefaultPolicyService defaultPolicyService;

    @Inject
    public SignupAvSettingsStage(DefaultPolicyService defaultPolicyService) {
        this.defaultPolicyService = defaultPolicyService;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> stageMessage) throws Exception {
        // The cast throws ClassCastException if the attribute holds anything other than a
        // ByteString.
        ByteString companyId = (ByteString) stageMessage.getAttributeValue(SignupCompanyStage.ATTRIBUTE_COMPANY_ID);

        Policy defaultPolicy = defaultPolicyService.createDefaultPolicy(companyId);

        stageMessage.putAttributeValue(ATTRIBUTE_AV_SETTINGS_ID, defaultPolicy.getId());
    }

    @Override
    public void rollback(StageMessage<SignupMessage> stageMessage) {
        // This stage is not cancellable
    }
}
