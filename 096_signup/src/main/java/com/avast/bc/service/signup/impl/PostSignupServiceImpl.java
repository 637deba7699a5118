/*
 * Runs the signup actions still pending for a user's company after signup, inside a Spring
 * transaction per the class annotation. Pending actions are looked up by the byte value of the
 * user's application account shard context. They run in list order until one returns a continue
 * URL, which is returned at once, and any later actions are skipped.
 */
package com.avast.bc.service.signup.impl;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.business.platform.user.model.User;
import com.avast.bc.company.signup.PostSignupService;
import com.avast.bc.service.signup.impl.signupaction.SignUpAction;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class PostSignupServiceImpl implements PostSignupService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PostSignupServiceImpl.class);

    private final SignupSettingsService signupSettingsService;

    @Inject
    public PostSignupServiceImpl(SignupSettingsService signupSettingsService) {
        this.signupSettingsService = signupSettingsService;
    }

    @Override
    public Optional<String> doPostSignupActions(User user) {
        List<SignUpAction> pendingActionList = signupSettingsService.getPendingActions(
                user.getApplicationAccountId().getShardContext().getValueAsBytes());
        for (SignUpAction pendingAction : pendingActionList) {
            Optional<String> continueUrl = executeActionSafely(pendingAction, user);
            if (continueUrl.isPresent()) {
                return continueUrl;
            }
        }
        // Empty when the list is empty or no action asked for a redirect.
        return Optional.empty();
    }

    /**
     * Any exception from an action is logged and turned into an empty result, so a failing action
     * does not stop the loop and the next action still runs.
     */
    private Optional<String> executeActionSafely(SignUpAction signUpAction, User user) {
        try {
            return signUpAction.doAction(user);
        } catch (Exception e) {
            LOGGER.error(String.format("Unable execute action. Action[%s]", signUpAction), e);
        }
        return Optional.empty();
    }
}
