/*
 * Sets the identity rules for the login controller. A caller whose identity is already registered
 * gets an unauthorized response. Callers with no identity, or an unregistered one, get no action
 * here. LoginServiceIdentityInterceptor applies these rules around the login handlers.
 */
package com.avast.bc.web.endpoint.login;

import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.http.Request;
import com.avast.bc.common.web.Response;
import com.avast.business.platform.user.UserMappingService;
import com.avast.bc.common.api.user.ExternalUser;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.authentication.IdentityProvider;
import com.avast.business.web.ui.interceptor.identity.ActiveAccountResolver;
import com.avast.business.web.ui.interceptor.identity.IdentityBehaviour;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LoginServiceIdentityBehaviour extends IdentityBehaviour {

    @Inject
    public LoginServiceIdentityBehaviour(
        IdentityProvider identityProvider,
        UserMappingService userMappingService,
        ActiveAccountResolver activeAccountResolver,
        CurrentSession currentSession) {

        super(identityProvider, userMappingService, activeAccountResolver, currentSession);
    }

    /**
     * The accounts are ignored; any registered identity is enough to refuse the login form.
     */
    @Override
    protected void identityRegistered(Request request, Response response, ExternalUser externalUser, Set<ShardContext<?>> accounts) throws Exception {
        response.sendUnAuthorized();
    }

    @Override
    public void noIdentity(Request request, Response response) throws Exception {
        // nothing to do, login is allowed without an identity
    }

    @Override
    protected void identityNotRegistered(Request request, Response response) throws Exception {
        // nothing to do, user is not logged in yet
    }
}
