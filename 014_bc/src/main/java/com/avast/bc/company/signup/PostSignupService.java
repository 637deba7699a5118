/*
 * Contract for work run after a user signs up, intercepted and transactional, returning an
 * optional string.
 */
package com.avast.bc.company.signup;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.api.user.User;

import java.util.Optional;

@Intercept
@Transactional
public interface PostSignupService {

    Optional<String> doPostSignupActions(User user);
}
