/*
 * Creates the company group record for a sign-up and names the group after the company. It uses
 * the group id already carried in the payload instead of generating one.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.api.datastorage.dao.CompanyGroupDao;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.service.signup.model.SignupMessage;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupCompanyGroupStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

    private final CompanyGroupDao companyGroupDao;

    @Inject
    public SignupCompanyGroupStage(CompanyGroupDao companyGroupDao) {
        this.companyGroupDao = companyGroupDao;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> message) throws Exception {
        final ByteString companyGroupId = message.getPayload().getCompanyGroupId();
        final String companyName = message.getPayload().getCompanyName();

        final CompanyGroup companyGroup = new CompanyGroup();
        // The payload's id is used as is, so the same id also ties in the company made by
        // SignupCompanyStage and the user made by SignupCreateUserStage, since both read
        // getCompanyGroupId from the payload.
        companyGroup.setId(companyGroupId);
        companyGroup.setName(companyName);

        companyGroupDao.create(companyGroup);
    }

    @Override
    public void rollback(StageMessage<SignupMessage> message) {
        // the company group is kept in the database
    }
}
