package com.avast.bc.web.endpoint.login;

import com.avast.bc.web.config.settings.LoginSettings;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.web.csrf.CsrfToken;
import org.springframework.security.web.csrf.CsrfTokenRepository;
import org.springframework.security.web.csrf.DefaultCsrfToken;
import org.springframework.util.StringUtils;
import org.springframework.web.util.WebUtils;

/**
 * CSRF token repository for anonymous pages.
 * <p>
 * It saves and reloads (valid) security token for anonymous pages. The reloading is implemented as a simple in-memory cache.
 * <p>
 * Each saved token is also set in a cookie of the browser it is issued to, and a token is reloaded only by that
 * cookie, so a submitted token matches only in that browser. It doesn't use sessions.
 */
public class AnonymousCsrfTokenRepository implements CsrfTokenRepository {


    /**
     * Past 10,000 tokens the cache evicts entries, so a token may stop working before its validity
     * time ends.
     */
    private static final long SECURITY_TOKEN_CACHE_CAPACITY = 10_000L;

    private static final String DEFAULT_CSRF_PARAMETER_NAME = "_csrf";

    private static final String DEFAULT_CSRF_HEADER_NAME = "X-CSRF-TOKEN";

    private static final String DEFAULT_CSRF_COOKIE_NAME = "CSRF-TOKEN";

    /**
     * Mapping cache from the security token (String value) as key to <code>CsrfToken</code>.
     */
    private final Cache<String, CsrfToken> tokens;

    public AnonymousCsrfTokenRepository(LoginSettings loginSettings) {
        tokens = CacheBuilder.newBuilder()
            .maximumSize(SECURITY_TOKEN_CACHE_CAPACITY)
            .expireAfterAccess(loginSettings.getSecurityTokenValiditySeconds(), TimeUnit.SECONDS)
            .build();
    }

    @Override
    public CsrfToken generateToken(HttpServletRequest request) {
        // Creates a fresh random UUID per call. It is recognised later only after saveToken has
        // cached it.
        return new DefaultCsrfToken(DEFAULT_CSRF_HEADER_NAME, DEFAULT_CSRF_PARAMETER_NAME, UUID.randomUUID().toString());
    }

    @Override
    public void saveToken(CsrfToken token, HttpServletRequest request, HttpServletResponse response) {

        // Null is ignored, so tokens leave the cache only through expiry or eviction.
        if (token != null) {
            tokens.put(token.getToken(), token);
            // The cookie binds the token to this browser; loadToken finds the token only through it.
            Cookie cookie = new Cookie(DEFAULT_CSRF_COOKIE_NAME, token.getToken());
            cookie.setPath(StringUtils.hasLength(request.getContextPath()) ? request.getContextPath() : "/");
            cookie.setSecure(request.isSecure());
            cookie.setHttpOnly(true);
            response.addCookie(cookie);
        }
    }

    @Override
    public CsrfToken loadToken(HttpServletRequest request) {

        // Looks the token up by this browser's cookie, never by the submitted header or "_csrf"
        // parameter, which CsrfFilter then compares with it. Returns null when the cookie is
        // missing or names no cached token.
        Cookie cookie = WebUtils.getCookie(request, DEFAULT_CSRF_COOKIE_NAME);

        if (cookie != null) {
            return tokens.getIfPresent(cookie.getValue());
        }

        return null;
    }
}
