/*
 * Assembles and runs the full signup chain for a SignupMessage. The constructor decides once which
 * stages take part. Two on-premise stages go first when OnPremiseSupport.isEnabled() is true,
 * thirteen stages are always added after them, and the welcome-email stage goes last only when
 * SEND_WELCOME_EMAIL is active. Both checks are read while building, so a later change to the flag
 * or toggle does not change this instance's chain. execute passes each message to the built
 * pipeline.
 */
package com.avast.bc.service.signup;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.onpremise.OnPremiseSupport;
import com.avast.bc.common.pipeline.BcPipeline;
import com.avast.bc.common.pipeline.impl.TransactionalPipeline;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.service.signup.stage.SignupAccountValidationStage;
import com.avast.bc.service.signup.stage.SignupBillingSetupStage;
import com.avast.bc.service.signup.stage.SignupCompanyGroupStage;
import com.avast.bc.service.signup.stage.SignupCompanyStage;
import com.avast.bc.service.signup.stage.SignupCreateUserStage;
import com.avast.bc.service.signup.stage.SignupEmailClientStage;
import com.avast.bc.service.signup.stage.SignupEventStage;
import com.avast.bc.service.signup.stage.SignupGroupStage;
import com.avast.bc.service.signup.stage.SignupInstallationTokenStage;
import com.avast.bc.service.signup.stage.SignupMigrationStage;
import com.avast.bc.service.signup.stage.SignupParseGetParametersStage;
import com.avast.bc.service.signup.stage.SignupServiceRegisteringStage;
import com.avast.bc.service.signup.stage.SignupSettingsInitializeStage;
import com.avast.bc.service.signup.stage.SignupSettingsStage;
import com.avast.bc.service.signup.stage.SignupUpFrontBillingSetupStage;
import com.avast.bc.service.signup.stage.SignupUserStage;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
public class SignupPipeline implements BcPipeline<SignupMessage> {
    /**
     * Built once in the constructor and never replaced, so every execute call uses the same stage
     * set.
     */
    private final BcPipeline<SignupMessage> pipeline;

    /**
     * Every stage bean is injected, including those behind the on-premise flag and the
     * welcome-email toggle, even when they end up not being added.
     */
    @Inject
    public SignupPipeline(
            SignupParseGetParametersStage signupParseGetParametersStage,
            SignupCompanyGroupStage signupCompanyGroupStage,
            SignupCompanyStage signupCompanyStage,
            SignupServiceRegisteringStage signupServiceRegisteringStage,
            SignupInstallationTokenStage signupInstallationTokenStage,
            SignupUserStage signupUserStage,
            SignupGroupStage signupGroupStage,
            SignupSettingsStage signupSettingsStage,
            SignupBillingSetupStage signupBillingSetupStage,
            SignupMigrationStage signupMigrationStage,
            SignupSettingsInitializeStage signupSettingsInitializeStage,
            SignupEventStage signupEventStage,
            SignupEmailClientStage signupEmailClientStage,
            SignupUpFrontBillingSetupStage signupUpFrontBillingSetupStage,
            SignupAccountValidationStage signupAccountValidationStage,
            SignupCreateUserStage signupCreateUserStage,
            OnPremiseSupport onPremiseSupport) {

        // A fresh builder for this instance; stages are appended to it in the order of the calls
        // below.
        TransactionalPipeline.Builder<SignupMessage> builder = new TransactionalPipeline.Builder<>();

        // A static check made only at construction time. When it is on, account validation and
        // user creation are added before parameter parsing and the company stages, so they come
        // first in the chain.
        if (OnPremiseSupport.isEnabled()) {
            // these are needed only for on-premise
            builder.addStage(signupAccountValidationStage);
            builder.addStage(signupCreateUserStage);
        }

        // The company's service accounts and default device policy follow the company (its
        // AV-management account brings the company's default policy, so no stage of its own makes
        // one), and the DEFAULT group is made on that device policy. Billing
        // setup sits between them and the installation token stage. Up-front billing setup comes
        // later, after the settings stage. Keep this relative order when adding stages. The
        // housekeeping job is scheduled once, by HouseKeepingSchedulingSignUpHandler on the
        // signup event.
        builder.addStage(signupParseGetParametersStage)
                .addStage(signupCompanyGroupStage)
                .addStage(signupCompanyStage)
                .addStage(signupServiceRegisteringStage)
                .addStage(signupBillingSetupStage)
                .addStage(signupInstallationTokenStage)
                .addStage(signupUserStage)
                .addStage(signupGroupStage)
                .addStage(signupSettingsStage)
                .addStage(signupUpFrontBillingSetupStage)
                .addStage(signupMigrationStage)
                .addStage(signupSettingsInitializeStage)
                .addStage(signupEventStage);

        // Added after the event stage, so the welcome-email stage is last whenever the toggle is
        // active at construction.
        if (BusinessConsoleFeature.SEND_WELCOME_EMAIL.isActive()) {
            builder.addStage(signupEmailClientStage);
        }

        this.pipeline = builder.build();
    }

    /**
     * Hands the message to the stage chain chosen in the constructor; nothing is checked or
     * changed here first.
     */
    public void execute(SignupMessage msg) {
        pipeline.execute(msg);
    }
}
