/*
 * Logs out the current session and returns the URL to redirect to afterwards. For an authenticated
 * session it can log out the support user, then removes the security token for the request and
 * logs out the local session. The link is built in every case from the request's GET parameters
 * through the user provider. The two static flag methods name the boolean that callers pass.
 */
package com.avast.bc.web.endpoint.logout;

import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.common.web.reactor.ReactorRequestUtil;
import com.avast.bc.user.UserProvider;
import com.avast.bc.user.UserService;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.web.requestcontext.WebRequestContextHolder;
import com.avast.bc.web.validation.request.SecurityTokenProvider;
import com.avast.cloud.RequestContext;
import com.avast.bc.web.common.RequestWrapper;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LogoutService {

    private final UserProvider userProvider;
    private final SecurityTokenProvider securityTokenProvider;
    private final UserService userService;
    private final CurrentSession currentSession;

    @Inject
    public LogoutService(
            UserProvider userProvider,
            SecurityTokenProvider securityTokenProvider,
            UserService userService,
            CurrentSession currentSession)
    {
        this.userProvider = userProvider;
        this.securityTokenProvider = securityTokenProvider;
        this.userService = userService;
        this.currentSession = currentSession;
    }

    /**
     * Returns a constant so that call sites pass the flag by name instead of a bare false.
     */
    public static final boolean doNotRemoveSupportUser() {
        return false;
    }

    public static final boolean removeSupportUser() {
        return true;
    }

    /**
     * Reads the request context from the current web request, so it only works while
     * WebRequestContextHolder holds an active request.
     */
    public String logout(boolean removeSupportUser)
    {
        RequestWrapper httpRequest = WebRequestContextHolder.current().getHttpRequest();

        return logout(httpRequest.getRequestContext(), removeSupportUser);
    }

    public String logout(RequestContext requestContext, boolean removeSupportUser)
    {
        ArgumentAssertion.mustNotBeNull(requestContext, "RequestContext");

        // For an anonymous session nothing is invalidated, but a logout link is still returned.
        if (currentSession.isAuthenticated()) {
            // Support logout reads the session's user, so it runs first, while the session is
            // still authenticated and before logoutLocalSession.
            if (removeSupportUser) { logoutSupportUser(); }

            invalidateSecurityToken(requestContext);
            logoutLocalSession();
        }

        return logoutLink(requestContext);
    }

    private void logoutSupportUser() {
        userService.logoutSupport(currentSession.user());
    }

    private String logoutLink(RequestContext externalRequestContext)
    {
        // All GET parameters of the incoming request are flattened and handed to the user
        // provider. This lets the logout URL carry them forward.
        Map<String, List<String>> parameters = ReactorRequestUtil.getAllGetParameters(externalRequestContext.getAttributes());
        return userProvider.logoutUrl(ReactorRequestUtil.toFlatList(parameters));
    }

    private void invalidateSecurityToken(RequestContext requestContext)
    {
        securityTokenProvider.removeSecurityToken(requestContext);
    }

    private void logoutLocalSession() { currentSession.logout(); }
}
