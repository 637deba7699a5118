/*
 * Registers the signing-up user as a USER_ADMIN of the new company within its company group, and
 * unregisters that user on rollback.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.model.db.UserType;
import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.user.UserService;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupUserStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

    private final UserService userService;

    @Inject
    public SignupUserStage(UserService userService) {
        this.userService = userService;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> stageMessage) throws Exception {
        var companyGroupId = stageMessage.getPayload().getCompanyGroupId();
        var companyId = (ByteString) stageMessage.getAttributeValue("_company_id");
        var idUser = stageMessage.getPayload().getUser();
        // The group id and the user come from the payload, while the company id comes from the
        // '_company_id' attribute.
        userService.register(idUser, companyGroupId, companyId, UserType.USER_ADMIN);
    }

    @Override
    public void rollback(StageMessage<SignupMessage> stageMessage) {
        // Rollback identifies the user only from the payload, so it does not depend on the company
        // id attribute.
        userService.unRegister(stageMessage.getPayload().getUser());
    }
}
