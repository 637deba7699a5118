/*
 * Handles a page request that arrives without an identity by redirecting the browser: to the login
 * URL when at least one company is stored, otherwise to the sign-up URL. The company count is read
 * inside the shard context taken from the global sharding settings, and the request's parameters
 * are handed to whichever URL the user provider builds.
 */
package com.avast.bc.web.auth.onpremise;

import com.avast.bc.common.config.settings.GlobalShardingBeanSettings;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.common.web.authentication.IdentityProvider;
import com.avast.bc.service.main.CompanyService;
import com.avast.bc.user.UserProvider;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AuthenticatedPageIdentityBehaviour extends com.avast.bc.web.auth.authc.management.AuthenticatedPageIdentityBehaviour {
	private final GlobalShardingBeanSettings globalShardingSettings;
	private final CompanyService companyService;
	private final ExecutionContextExecutor executionContextExecutor;

	@Inject
	public AuthenticatedPageIdentityBehaviour(
			UserProvider userProvider,
			CompanyService companyService,
			IdentityProvider identityProvider,
			GlobalShardingBeanSettings globalShardingSettings,
			ExecutionContextExecutor executionContextExecutor
	) {
		super(identityProvider, userProvider);
		this.companyService = companyService;
		this.globalShardingSettings = globalShardingSettings;
		this.executionContextExecutor = executionContextExecutor;
	}

	@Override
	protected void noIdentity(Request request, Response response) throws Exception {
		String link;
		if (accountExists())
		{
			link = userProvider.loginUrl(request.getParameters());
		}
		else
		{
			link = userProvider.signUpUrl(request.getParameters());
		}
		response.sendRedirect(link);
	}

	private boolean accountExists()
	{
		final Integer companyCount = executionContextExecutor
				.inExecutionContext(globalShardingSettings.shardContext(), companyService::count);

		// A null count is treated like zero, so an installation with no companies, or a count that
		// comes back null, sends the visitor to sign-up.
		return companyCount != null && companyCount > 0;
	}
}
