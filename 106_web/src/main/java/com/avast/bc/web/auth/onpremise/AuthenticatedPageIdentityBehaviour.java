/*
 * Sends visitors without an identity on authenticated pages to login or to sign-up, depending on
 * whether any company exists in the global shard. Most collaborators are handed to the shared base
 * behaviour, and only noIdentity is overridden here. accountExists counts companies inside the
 * execution context of the shard given by globalShardingSettings, so the count covers that shard
 * only.
 */
package com.avast.bc.web.auth.onpremise;

import com.avast.bc.appservice.company.CompanyService;
import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.avast.business.http.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.common.config.settings.GlobalShardingBeanSettings;
import com.avast.business.platform.user.UserMappingService;
import com.avast.business.platform.user.connector.UserProvider;
import com.avast.business.web.ui.authentication.ActiveAccountCookieSettings;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.authentication.IdentityProvider;
import com.avast.business.web.ui.cookie.CookieWriter;
import com.avast.business.web.ui.interceptor.identity.ActiveAccountResolver;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AuthenticatedPageIdentityBehaviour extends com.avast.business.web.ui.interceptor.identity.AuthenticatedPageIdentityBehaviour {

    private final GlobalShardingBeanSettings globalShardingSettings;

    private final CompanyService companyService;

    private final ExecutionContextExecutor executionContextExecutor;

    /**
     * Injected collaborators that are not stored here go to the superclass, which owns them;
     * userProvider, used in noIdentity, is inherited from it.
     */
    @Inject
    public AuthenticatedPageIdentityBehaviour(
        UserProvider userProvider,
        CompanyService companyService,
        IdentityProvider identityProvider,
        GlobalShardingBeanSettings globalShardingSettings,
        ExecutionContextExecutor executionContextExecutor,
        UserMappingService userMappingService,
        ActiveAccountResolver activeAccountResolver,
        CurrentSession currentSession,
        ActiveAccountCookieSettings activeAccountCookieSettings,
        CookieWriter cookieWriter) {

        super(
            identityProvider,
            userProvider,
            userMappingService,
            activeAccountResolver,
            currentSession,
            activeAccountCookieSettings,
            cookieWriter);

        this.companyService = companyService;
        this.globalShardingSettings = globalShardingSettings;
        this.executionContextExecutor = executionContextExecutor;
    }

    @Override
    public void noIdentity(Request request, Response response) throws Exception {
        final String link;
        // Any company counted means someone can log in, so the user goes to the login page;
        // otherwise the installation gets its first account through sign-up.
        if (accountExists()) {
            link = userProvider.loginUrl(request);
        } else {
            // Sign-up gets the request parameters so that values from the original request are
            // carried into the sign-up link.
            link = userProvider.signUpUrl(request.getParameters());
        }

        // The redirect is the only response; no page content is written.
        response.sendRedirect(link);
    }

    private boolean accountExists() {
        // The company count only resolves against a shard, so it runs inside the global shard's
        // execution context rather than being called directly.
        final Integer count = executionContextExecutor.inExecutionContext(
            globalShardingSettings.shardContext(),
            companyService::count);

        // A null count is treated like zero, so the user is sent to sign-up.
        return count != null && count > 0;
    }
}
