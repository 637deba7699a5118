/*
 * Decides what the login page does for each identity state that the inherited identity check
 * reports. The hooks for a missing identity and for an identity that is not yet registered write
 * nothing to the response. A registered identity is sent on to the console's main page.
 */
package com.avast.bc.web.page;

import com.avast.bc.link.BusinessConsoleLinkGenerator;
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
public class LoginPageIdentityBehaviour extends IdentityBehaviour
{
	private final BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

	@Inject
	public LoginPageIdentityBehaviour(
		IdentityProvider identityProvider,
		BusinessConsoleLinkGenerator businessConsoleLinkGenerator,
		UserMappingService userMappingService,
		ActiveAccountResolver activeAccountResolver,
		CurrentSession currentSession)
	{
		super(identityProvider, userMappingService, activeAccountResolver, currentSession);
		this.businessConsoleLinkGenerator = businessConsoleLinkGenerator;
	}

	public void noIdentity(Request request, Response response)
	{

	}

	protected void identityNotRegistered(Request request, Response response)
	{

	}

	protected void identityRegistered(Request request, Response response, ExternalUser externalUser, Set<ShardContext<?>> shardContexts)
		throws Exception
	{
		// The target comes from the link generator, so a registered user who opens the login page
		// is redirected away from it.
		response.sendRedirect(businessConsoleLinkGenerator.mainPage());
	}
}
