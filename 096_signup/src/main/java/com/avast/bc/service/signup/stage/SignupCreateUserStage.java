/*
 * Creates the sign-up's user through UserProvider from the full profile in the payload, tied to
 * the payload's company group. It stores the returned ExternalUser back on the payload, where
 * SignupEmailClientStage and SignupEventStage read it.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.user.web.FullUserProfile;
import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.user.UserProvider;
import com.avast.bc.util.assertion.StateAssertion;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupCreateUserStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

    protected final UserProvider userProvider;

    @Inject
    public SignupCreateUserStage(UserProvider userProvider) {
        this.userProvider = userProvider;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> message) throws Exception {
        FullUserProfile fullUserProfile = message.getPayload().getFullUserProfile();
        // A missing profile fails here, before any user is created.
        StateAssertion.mustNotBeNull(fullUserProfile, "FullUserProfile");

        // Locale.forLanguageTag does not reject an ill-formed tag; it keeps the well-formed
        // prefix. For example, "en-US" gives English, United States.
        ExternalUser user = userProvider.createUser(
                fullUserProfile.getEmail(),
                fullUserProfile.getFirstName(),
                fullUserProfile.getLastName(),
                fullUserProfile.getPassword(),
                Locale.forLanguageTag(fullUserProfile.getLanguageTag()),
                message.getPayload().getCompanyGroupId()
        );

        // The user is carried on the payload, not in a message attribute.
        message.getPayload().setUser(user);
    }

    @Override
    public void rollback(StageMessage<SignupMessage> message) {
        // User remains in the foreign system
    }

}
