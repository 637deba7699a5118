// Small replacement written for this project: signs the current user out and drops the user's account cookie.
package com.avast.business.web.ui.logout;

import com.avast.business.web.ui.authentication.ActiveAccountCookieSettings;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.servlet.ServletRequest;
import com.avast.business.web.ui.servlet.ServletResponse;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Named apart from the console's own LogoutService bean of the same simple name.
 */
@Named("platformLogoutService")
public class LogoutService {

    private final CurrentSession currentSession;
    private final ActiveAccountCookieSettings activeAccountCookieSettings;

    @Inject
    public LogoutService(CurrentSession currentSession, ActiveAccountCookieSettings activeAccountCookieSettings) {
        this.currentSession = currentSession;
        this.activeAccountCookieSettings = activeAccountCookieSettings;
    }

    public void logout(ServletRequest request, ServletResponse response) {
        currentSession.logout();
        request.getCookie(activeAccountCookieSettings.getName()).ifPresent(cookie -> {
            cookie.setPath(activeAccountCookieSettings.getPath());
            if (activeAccountCookieSettings.getDomain() != null) {
                cookie.setDomain(activeAccountCookieSettings.getDomain());
            }
            response.eraseCookie(cookie);
        });
    }
}
