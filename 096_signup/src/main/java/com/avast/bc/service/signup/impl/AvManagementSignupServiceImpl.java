/*
 * Signs up a company without setting a user. It generates a company group ID, builds a
 * SignupMessage whose shard context comes from that ID, and runs it through SignupExecutor, which
 * maps the shard and runs the signup pipeline. It then looks up the company by group ID inside the
 * same shard context and returns the company ID together with the group ID. The lookup comes after
 * executeSignup and runs in the new group's execution context, so it reads the shard the signup
 * was mapped to.
 */
package com.avast.bc.service.signup.impl;

import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.company.CompanyService;
import com.avast.bc.service.signup.AvManagementSignupService;
import com.avast.bc.service.signup.model.CompanyRegistration;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.google.protobuf.ByteString;

public final class AvManagementSignupServiceImpl implements AvManagementSignupService {

    private final IdGenerator<ByteString> idGenerator;

    private final SignupExecutor executor;

    private final CompanyService companyService;

    private final ExecutionContextExecutor contextExecutor;

    public AvManagementSignupServiceImpl(IdGenerator<ByteString> idGenerator, SignupExecutor executor, CompanyService companyService,
          ExecutionContextExecutor contextExecutor) {
        this.idGenerator = idGenerator;
        this.executor = executor;
        this.companyService = companyService;
        this.contextExecutor = contextExecutor;
    }

    @Override
    public CompanyRegistration signup(String companyName, String region) {
        var companyGroupId = idGenerator.generate();
        var shardContext = new ByteStringShardContext(companyGroupId);
        var signupMessage = new SignupMessage();
        signupMessage.setCompanyGroupId(companyGroupId);
        signupMessage.setShardContext(shardContext);
        signupMessage.setCompanyName(companyName);
        // The region string is stored as the message's country; SignupExecutor reads its country
        // code to choose the shard location.
        signupMessage.setCountry(region);

        executor.executeSignup(signupMessage);

        // The lookup needs the new group's shard context active, because the company was created
        // on the shard mapped for that context.
        return contextExecutor.inExecutionContext(shardContext, () -> registration(companyGroupId));
    }

    private CompanyRegistration registration(ByteString companyGroupId) {
        var companyId = companyId(companyGroupId);
        return new CompanyRegistration(companyId, companyGroupId);
    }

    private ByteString companyId(ByteString companyGroupId) {
        // There is always created only one company during signup
        var company = companyService.getByCompanyGroup(companyGroupId);
        var companyId = company.getId();

        return companyId;
    }
}
