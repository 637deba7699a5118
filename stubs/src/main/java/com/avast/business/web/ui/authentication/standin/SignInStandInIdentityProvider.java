// Small replacement written for this project: a plain stand-in for the identity provider of the sign-in service; a request carries the identity of the user signed in to the console's own session.
package com.avast.business.web.ui.authentication.standin;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.web.Response;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.business.http.Request;
import com.avast.business.web.ui.authentication.IdentityProvider;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.ObjectProvider;

@Named
public class SignInStandInIdentityProvider implements IdentityProvider {

    private final ObjectProvider<CurrentSession> consoleSession;

    @Inject
    public SignInStandInIdentityProvider(ObjectProvider<CurrentSession> consoleSession) {
        this.consoleSession = consoleSession;
    }

    @Override
    public Optional<ExternalUser> identityFromRequest(Request request, Response response) {
        CurrentSession session = consoleSession.getIfAvailable();
        if (session == null || !session.isAuthenticated() || session.user() == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(session.user().getExternalUser());
    }
}
