package com.avast.bc.web.endpoint.login;

import com.avast.bc.web.config.settings.LoginSettings;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.web.csrf.CsrfToken;
import org.springframework.security.web.csrf.CsrfTokenRepository;
import org.springframework.security.web.csrf.DefaultCsrfToken;

/**
 * CSRF token repository for anonymous pages.
 * <p>
 * It saves and reloads (valid) security token for anonymous pages. The reloading is implemented as a simple in-memory cache.
 * <p>
 * It takes the client-side security token and doesn't check sessions.
 */
public class AnonymousCsrfTokenRepository implements CsrfTokenRepository {


    /**
     * Past 10,000 tokens the cache evicts entries, so a token may stop working before its validity
     * time ends.
     */
    private static final long SECURITY_TOKEN_CACHE_CAPACITY = 10_000L;

    private static final String DEFAULT_CSRF_PARAMETER_NAME = "_csrf";

    private static final String DEFAULT_CSRF_HEADER_NAME = "X-CSRF-TOKEN";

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
        }
    }

    @Override
    public CsrfToken loadToken(HttpServletRequest request) {

        // Checks the header first, then the "_csrf" parameter. Returns null when neither names a
        // cached token.
        String securityToken = request.getHeader(DEFAULT_CSRF_HEADER_NAME);

        CsrfToken csrfToken;
        if (securityToken != null) {

            csrfToken = tokens.getIfPresent(securityToken);

            if (csrfToken != null) {
                return csrfToken;
            }
        }

        securityToken = request.getParameter(DEFAULT_CSRF_PARAMETER_NAME);

        if (securityToken != null) {

            csrfToken = tokens.getIfPresent(securityToken);

            if (csrfToken != null) {
                return csrfToken;
            }
        }

        return null;
    }
}
