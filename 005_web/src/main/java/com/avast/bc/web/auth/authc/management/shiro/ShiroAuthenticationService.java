/*
 * Implements AuthenticationService by passing both login forms, username with password and
 * external user, to CurrentSession. Each first calls loginCheck. loginCheck only logs a warning
 * when the session is already authenticated; the login then goes ahead anyway.
 */
package com.avast.bc.web.auth.authc.management.shiro;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.exception.auth.AuthenticationException;
import com.avast.bc.common.web.authentication.AuthenticationService;
import com.avast.bc.common.web.authentication.CurrentSession;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ShiroAuthenticationService implements AuthenticationService{

    private final CurrentSession currentSession;
    private static final Logger LOGGER = LoggerFactory.getLogger(ShiroAuthenticationService.class);

    @Inject
    public ShiroAuthenticationService(CurrentSession currentSession) {
        this.currentSession = currentSession;
    }
    
    @Override
    public void login(String username, String password) throws AuthenticationException {
        loginCheck();
        currentSession.login(username, password);
    }

    @Override
    public void login(ExternalUser externalUser) throws AuthenticationException {
        loginCheck();
        currentSession.login(externalUser);
    }

    private void loginCheck() {
        // For an authenticated session this expects currentSession.user() and its external user to
        // be non-null, since their IDs are read for the log.
        if (currentSession.isAuthenticated()) {
            final ExternalUser externalUser = currentSession.user().getExternalUser();
            LOGGER.warn("Calling login for already authenticated user [{}]", externalUser.getId());
        }
    }
}
