package com.avast.bc.service.signup.stage;

import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.group.GroupService;
import com.avast.bc.service.signup.model.SignupMessage;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Creates the company's DEFAULT group on the default device policy from
 * SignupServiceRegisteringStage, whose legacy policy becomes the group's policy. The group is
 * then announced.
 */
@Named
public class SignupGroupStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

    private final GroupService groupService;

    @Inject
    public SignupGroupStage(GroupService groupService) {
        this.groupService = groupService;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> message) throws Exception {
        final ByteString companyId = (ByteString) message.getAttributeValue(SignupCompanyStage.ATTRIBUTE_COMPANY_ID);
        final ByteString devicePolicyId = (ByteString) message.getAttributeValue(SignupServiceRegisteringStage.ATTRIBUTE_DEVICE_POLICY_ID);

        groupService.createMandatoryGroupsForCompany(companyId, devicePolicyId, null);
    }

    @Override
    public void rollback(StageMessage<SignupMessage> message) {
        // do nothing
    }
}
