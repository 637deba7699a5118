/*
 * Declares post-signup work for a user, yielding an optional string result.
 */
package com.avast.bc.company.signup;

import com.avast.business.platform.user.model.User;

import java.util.Optional;

public interface PostSignupService {

    Optional<String> doPostSignupActions(User user);
}
