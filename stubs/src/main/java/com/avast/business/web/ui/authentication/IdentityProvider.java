// Small replacement written for this project: finds the identity (at the sign-in service) of the user of a request.
package com.avast.business.web.ui.authentication;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.web.Response;
import com.avast.business.http.Request;

import java.util.Optional;

public interface IdentityProvider {

    /**
     * Empty when the request carries no identity. The response may be null when only the identity is wanted.
     */
    Optional<ExternalUser> identityFromRequest(Request request, Response response);
}
