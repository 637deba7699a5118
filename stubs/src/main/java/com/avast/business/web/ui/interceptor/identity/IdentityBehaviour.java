// Small replacement written for this project: decides what a controller does with the identity of a request (none, not registered, registered).
package com.avast.business.web.ui.interceptor.identity;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.web.Response;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.http.Request;
import com.avast.business.platform.user.UserMappingService;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.authentication.IdentityProvider;

import java.util.Optional;
import java.util.Set;

/**
 * An identity is registered when the user mapping knows an account for it.
 */
public abstract class IdentityBehaviour {

    protected final IdentityProvider identityProvider;
    protected final UserMappingService userMappingService;
    protected final ActiveAccountResolver activeAccountResolver;
    protected final CurrentSession currentSession;

    protected IdentityBehaviour(IdentityProvider identityProvider, UserMappingService userMappingService,
                                ActiveAccountResolver activeAccountResolver, CurrentSession currentSession) {
        this.identityProvider = identityProvider;
        this.userMappingService = userMappingService;
        this.activeAccountResolver = activeAccountResolver;
        this.currentSession = currentSession;
    }

    public void onRequest(Request request, Response response) throws Exception {
        Optional<ExternalUser> identity = identityProvider.identityFromRequest(request, response);
        if (!identity.isPresent()) {
            noIdentity(request, response);
        } else if (!userMappingService.hasAnyAccount(identity.get())) {
            identityNotRegistered(request, response);
        } else {
            identityRegistered(request, response, identity.get(), userMappingService.getAccounts(identity.get()));
        }
    }

    protected abstract void noIdentity(Request request, Response response) throws Exception;

    protected abstract void identityNotRegistered(Request request, Response response) throws Exception;

    protected abstract void identityRegistered(Request request, Response response, ExternalUser externalUser,
                                               Set<ShardContext<?>> accounts) throws Exception;
}
