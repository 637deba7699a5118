/*
 * Logs a user in by username and password or from an ExternalUser, reporting failure through
 * AuthenticationException.
 */
package com.avast.bc.common.web.authentication;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.exception.auth.AuthenticationException;

@Intercept
public interface AuthenticationService {

    void login(String username, String password) throws AuthenticationException;

    void login(ExternalUser externalUser) throws AuthenticationException;
}
