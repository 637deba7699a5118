/*
 * Runs a signup message through five stages: company group, company, installation token, policy,
 * then group. The stage chain is built once in the constructor by TransactionalPipeline.Builder,
 * and execute only hands the message to it.
 */
package com.avast.bc.service.signup;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.pipeline.BcPipeline;
import com.avast.bc.common.pipeline.impl.TransactionalPipeline;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.service.signup.stage.SignupCompanyGroupStage;
import com.avast.bc.service.signup.stage.SignupCompanyStage;
import com.avast.bc.service.signup.stage.SignupGroupStage;
import com.avast.bc.service.signup.stage.SignupInstallationTokenStage;
import com.avast.bc.service.signup.stage.SignupPolicyStage;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
public class AvManagementSignupPipeline implements BcPipeline<SignupMessage> {

    private final BcPipeline<SignupMessage> pipeline;

    @Inject
    public AvManagementSignupPipeline(
            SignupCompanyGroupStage signupCompanyGroupStage,
            SignupCompanyStage signupCompanyStage,
            SignupInstallationTokenStage installationTokenStage,
            SignupPolicyStage signupPolicyStage,
            SignupGroupStage signupGroupStage) {

        // Five stages are added, each once, and build() gives the chain that execute later uses;
        // keep the company group and company stages ahead of the others when changing this list.
        this.pipeline = (new TransactionalPipeline.Builder<SignupMessage>())
                .addStage(signupCompanyGroupStage)
                .addStage(signupCompanyStage)
                .addStage(installationTokenStage)
                .addStage(signupPolicyStage)
                .addStage(signupGroupStage)
                .build();
    }

    @Override
    public void execute(SignupMessage input) {
        // Stage results and any failure a stage raises come from the built pipeline; this method
        // adds nothing of its own.
        pipeline.execute(input);
    }
}
