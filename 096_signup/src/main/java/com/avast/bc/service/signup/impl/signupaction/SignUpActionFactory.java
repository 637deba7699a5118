/*
 * Decides, for one company and its signup settings, whether a signup step applies, returning that
 * action or an empty Optional.
 */
package com.avast.bc.service.signup.impl.signupaction;

import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.service.signup.model.SignupSettings;

import java.util.Optional;

public interface SignUpActionFactory {

    Optional<SignUpAction> newInstance(CompanyDetail company, SignupSettings signupSettings,
        boolean isMigrating);
}
