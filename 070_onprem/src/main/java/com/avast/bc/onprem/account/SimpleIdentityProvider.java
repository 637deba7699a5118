/*
 * Derives the request's identity from the current session alone: an authenticated session yields
 * an identity built from the session user's external user, and anything else an empty identity;
 * the request is never read.
 */
package com.avast.bc.onprem.account;

import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.common.web.authentication.Identity;
import com.avast.bc.common.web.authentication.IdentityProvider;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SimpleIdentityProvider implements IdentityProvider {
    private final CurrentSession currentSession;

    @Inject
    public SimpleIdentityProvider(CurrentSession currentSession) {
        this.currentSession = currentSession;
    }

    @Override
    public Identity identityFromRequest(Request request) throws Exception {
        if (currentSession.isAuthenticated()) {
            return Identity.fromExternalUser(currentSession.user().getExternalUser());
        } else {
            return Identity.createEmpty();
        }
    }

    /**
     * No response handling is done, since identity is taken only from the session.
     */
    @Override
    public void onResponse(Request request, Response response) {

    }
}
