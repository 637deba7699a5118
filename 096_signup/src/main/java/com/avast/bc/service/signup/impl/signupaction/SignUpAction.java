/*
 * A signup step: initialize prepares it, doAction performs it and may return a link, and
 * isCompleted reports whether its effect is in place.
 */
package com.avast.bc.service.signup.impl.signupaction;

import com.avast.business.platform.user.model.User;
import com.avast.bc.service.signup.model.SignupSettings;

import java.util.Optional;

public interface SignUpAction {

    void initialize();

    Optional<String> doAction(User user);

    boolean isCompleted(SignupSettings signupSettings);
}
