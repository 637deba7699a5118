/*
 * Creates a default policy setting for the newly signed-up company and publishes its id on the
 * stage message for later stages.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.service.signup.model.SignupMessage;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupPolicyStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {
    /**
     * This key holds the id of the default setting created by this stage.
     */
    public static final String ATTRIBUTE_POLICY_ID = "_policy_id";

    private final ManagedSettings managedSettings;

    @Inject
    public SignupPolicyStage(ManagedSettings managedSettings) {
        this.managedSettings = managedSettings;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> stageMessage) throws Exception {
        // The company id is expected as a ByteString under '_company_id'. A value of another type
        // there fails the cast with a ClassCastException.
        var companyId = (ByteString) stageMessage.getAttributeValue("_company_id");
        var newSetting = managedSettings.createDefaultSetting(companyId);
        stageMessage.putAttributeValue(ATTRIBUTE_POLICY_ID, newSetting.id());
    }

    @Override
    public void rollback(StageMessage<SignupMessage> stageMessage) {

    }
}
