// Small replacement written for this project: a plain stand-in for the identity provider of the sign-in service; no request carries an identity.
package com.avast.business.web.ui.authentication.standin;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.web.Response;
import com.avast.business.http.Request;
import com.avast.business.web.ui.authentication.IdentityProvider;

import java.util.Optional;

import javax.inject.Named;

@Named
public class SignInStandInIdentityProvider implements IdentityProvider {

    @Override
    public Optional<ExternalUser> identityFromRequest(Request request, Response response) {
        return Optional.empty();
    }
}
