/*
 * Runs Spring Security's CsrfFilter over a LazyCsrfTokenRepository wrapping
 * AnonymousCsrfTokenRepository, with protection required only on the login POST path. Opening the
 * login page creates a token, which is exposed as the "_csrf" request attribute and stored through
 * the response. A later form post passes only when its cookies and its submitted token belong
 * together.
 */
package com.avast.bc.web.endpoint.login;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.web.config.settings.LoginSettings;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.web.csrf.CsrfFilter;
import org.springframework.security.web.csrf.CsrfToken;
import org.springframework.security.web.csrf.LazyCsrfTokenRepository;

class AnonymousCsrfTokenRepositoryTest {

    // wired as in WebSecurityConfiguration
    private final CsrfFilter filter = new CsrfFilter(new LazyCsrfTokenRepository(new AnonymousCsrfTokenRepository(new LoginSettings())));

    @BeforeEach
    void setUp() {
        // Replaces the filter's default matcher, so only the login path's URI decides whether a
        // token is checked.
        filter.setRequireCsrfProtectionMatcher(r -> LoginController.PATH.equals(r.getRequestURI()));
    }

    @Test
    void loginFormIsAcceptedOnlyWithTheTokenOfTheSameBrowser() throws Exception {
        MockHttpServletResponse userPage = new MockHttpServletResponse();
        String userToken = openLoginPage(userPage);
        // A separate page load with its own response yields a different token and cookie, which
        // must fail against the first browser's cookies.
        String attackerToken = openLoginPage(new MockHttpServletResponse());

        assertThat(postLoginForm(userPage.getCookies(), userToken)).isTrue();
        assertThat(postLoginForm(userPage.getCookies(), attackerToken)).isFalse();
    }

    private String openLoginPage(MockHttpServletResponse response) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/login");
        filter.doFilter(request, response, new MockFilterChain());
        // Calling getToken makes the lazy repository save the token, which writes it to the
        // response.
        return ((CsrfToken) request.getAttribute("_csrf")).getToken();
    }

    private boolean postLoginForm(Cookie[] cookies, String token) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", LoginController.PATH);
        request.setCookies(cookies);
        request.setParameter("_csrf", token);
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, new MockHttpServletResponse(), chain);
        // MockFilterChain records the request only if the filter passed it on, so a refused post
        // leaves null.
        return chain.getRequest() != null;
    }
}
