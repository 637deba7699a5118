// Small replacement written for this project: the identity behaviour of pages for signed-in users.
package com.avast.business.web.ui.interceptor.identity;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.web.Response;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.http.Request;
import com.avast.business.platform.user.UserMappingService;
import com.avast.business.platform.user.connector.UserProvider;
import com.avast.business.web.ui.authentication.ActiveAccountCookieSettings;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.authentication.IdentityProvider;
import com.avast.business.web.ui.cookie.CookieWriter;

import java.util.Comparator;
import java.util.Optional;
import java.util.Set;

import javax.servlet.http.Cookie;

/**
 * A visitor without identity goes to the login page and one without an account to the sign-up, both with
 * the request's parameters. A registered user passes; the active-account cookie then names one of the
 * user's accounts, the one it named before when that is still among them.
 */
public class AuthenticatedPageIdentityBehaviour extends IdentityBehaviour {

    protected final UserProvider userProvider;
    private final ActiveAccountCookieSettings activeAccountCookieSettings;
    private final CookieWriter cookieWriter;

    public AuthenticatedPageIdentityBehaviour(IdentityProvider identityProvider, UserProvider userProvider,
                                              UserMappingService userMappingService, ActiveAccountResolver activeAccountResolver,
                                              CurrentSession currentSession, ActiveAccountCookieSettings activeAccountCookieSettings,
                                              CookieWriter cookieWriter) {
        super(identityProvider, userMappingService, activeAccountResolver, currentSession);
        this.userProvider = userProvider;
        this.activeAccountCookieSettings = activeAccountCookieSettings;
        this.cookieWriter = cookieWriter;
    }

    @Override
    public void noIdentity(Request request, Response response) throws Exception {
        response.sendRedirect(userProvider.loginUrl(request));
    }

    @Override
    protected void identityNotRegistered(Request request, Response response) throws Exception {
        response.sendRedirect(userProvider.signUpUrl(request.getParameters()));
    }

    @Override
    protected void identityRegistered(Request request, Response response, ExternalUser externalUser,
                                      Set<ShardContext<?>> accounts) throws Exception {
        Optional<ShardContext> active = activeAccountResolver.getActiveAccount(request);
        if (active.isPresent() && accounts.contains(active.get())) {
            return;
        }
        Optional<ShardContext<?>> account = accounts.stream().min(Comparator.comparing(ShardContext::getValueAsString));
        if (account.isPresent()) {
            Cookie cookie = new Cookie(activeAccountCookieSettings.getName(), account.get().getValueAsString());
            if (activeAccountCookieSettings.getDomain() != null) {
                cookie.setDomain(activeAccountCookieSettings.getDomain());
            }
            cookie.setPath(activeAccountCookieSettings.getPath());
            cookie.setSecure(activeAccountCookieSettings.isSecure());
            cookie.setMaxAge(activeAccountCookieSettings.getMaxAgeMinutes() * 60);
            cookieWriter.write(cookie, response);
        }
    }
}
