/*
 * Rejects a sign-up whose company group already has a company, so that a group is registered only
 * once. The stage only reads data, so its rollback has nothing to undo.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.company.CompanyService;
import com.avast.bc.service.signup.model.SignupMessage;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupAccountValidationStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

    private final CompanyService companyService;

    @Inject
    public SignupAccountValidationStage(CompanyService companyService) {
        this.companyService = companyService;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> message) throws Exception {
        // The query is built with no constraints set here. Only its total is used; the returned
        // rows are ignored.
        final ConstrainedQueryResult<Company> queryResult =
                companyService.getByCompanyGroupAndConstraint(message.getPayload().getCompanyGroupId(), new ConstrainedQuery());
        // Any nonzero total throws ACCOUNT_ALREADY_REGISTERED out of executeMessage, so the
        // message does not get past this stage. For example, one existing company in the group
        // gives a total of 1.
        if (queryResult.getTotal() != 0) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.ACCOUNT_ALREADY_REGISTERED);
        }
    }

    /**
     * Empty because the check writes nothing.
     */
    @Override
    public void rollback(StageMessage<SignupMessage> message) {
    }

}
