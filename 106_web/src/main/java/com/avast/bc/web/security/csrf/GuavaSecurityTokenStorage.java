/*
 * Keeps one CSRF token per session id in an in-memory Guava cache, so tokens are stored, looked up
 * and dropped by session id, and an entry disappears by itself once it has gone unread and
 * unwritten for the configured number of minutes.
 */
package com.avast.bc.web.security.csrf;

import com.avast.business.web.ui.security.SecurityTokenStorage;
import com.avast.business.web.ui.security.csrf.CsrfToken;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class GuavaSecurityTokenStorage implements SecurityTokenStorage {

    private final Cache<String, CsrfToken> securityTokens;

    public GuavaSecurityTokenStorage(int expireAfterAccessMinutes) {
        securityTokens = CacheBuilder.newBuilder().expireAfterAccess(expireAfterAccessMinutes, TimeUnit.MINUTES).build();
    }

    @Override
    public void store(String sessionId, CsrfToken token) {
        securityTokens.put(sessionId, token);
    }

    @Override
    public CsrfToken retrieve(String sessionId) {
        // Returns null both when no token was ever stored for the session and when its entry has
        // already expired.
        return securityTokens.getIfPresent(sessionId);
    }

    @Override
    public void remove(String sessionId) {
        // Guava caches reject null keys, so a null session id is skipped here rather than passed
        // to invalidate.
        if (sessionId != null) {
            securityTokens.invalidate(sessionId);
        }
    }
}
