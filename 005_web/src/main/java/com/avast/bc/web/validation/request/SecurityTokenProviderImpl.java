/*
 * Manages per-request security tokens. Each operation derives a storage key from the request
 * context's attributes through the key source, then reads, writes or removes the token in the
 * token storage under that key. New tokens come from the generator and are stored before being
 * returned, so a later getExistingToken for a request that yields the same key sees them.
 */
package com.avast.bc.web.validation.request;

import com.avast.bc.common.web.reactor.ReactorRequest;
import com.avast.bc.common.web.security.SecurityTokenKeySource;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.web.requestcontext.WebRequestContextHolder;
import com.avast.cloud.RequestContext;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Functionality for managing security tokens (generate, retrieve and removing them).
 *
 */
@Named
public class SecurityTokenProviderImpl implements SecurityTokenProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(SecurityTokenProviderImpl.class);

    private final SecurityTokenKeySource securityTokenKeySource;
    private final SecurityTokenStorage securityTokenStorage;
    private final SecurityTokenGenerator securityTokenGenerator;

    @Inject
    public SecurityTokenProviderImpl(SecurityTokenKeySource securityTokenKeySource, SecurityTokenStorage securityTokenStorage, SecurityTokenGenerator securityTokenGenerator) {
        this.securityTokenKeySource = securityTokenKeySource;
        this.securityTokenStorage = securityTokenStorage;
        this.securityTokenGenerator = securityTokenGenerator;
    }

    // security token retrieving
    @Override
    public Optional<String> getExistingToken(RequestContext requestContext) {
        // Fails fast with a NullPointerException from Guava when the context is null.
        Preconditions.checkNotNull(requestContext, "Request must not be null.");

        String key = retrieveKeyFromRequest(requestContext);
        LOGGER.debug("Key [{}].", key);

        String securityToken = retrieveSecurityToken(key);
        // Only whether a token is present is logged, not its value.
        LOGGER.debug("securityToken present [{}].", securityToken != null);

        // Storage returns null when nothing is stored under the key; that becomes an absent
        // Optional.
        return Optional.fromNullable(securityToken);
    }

    // security token creation
    @Override
    public String generateNewSecurityToken(RequestContext requestContext) {

        String key = retrieveKeyFromRequest(requestContext);
        LOGGER.debug("Key [{}].", key);

        String securityToken = generateSecurityToken();
        LOGGER.debug("Created new securityToken.");

        // Storing the token before returning it is what lets a later getExistingToken call match
        // the token handed out here.
        storeSecurityToken(key, securityToken);
        LOGGER.debug("SecurityToken was stored.");

        return securityToken;
    }

    // security token removing
    @Override
    public void removeSecurityToken(RequestContext requestContext) {
        ArgumentAssertion.mustNotBeNull(requestContext, "RequestContext");

        String key = retrieveKeyFromRequest(requestContext);
        LOGGER.debug("Key [{}].", key);

        // When the key source yields no key there is nothing to remove, so storage is not touched.
        if (key != null) {
            securityTokenStorage.remove(key);
        }
    }

    // security token removing
    @Override
    public void removeSecurityToken() {
        // Takes the context from the request currently held by WebRequestContextHolder, so this
        // variant depends on such a request being set.
        RequestContext requestContext = WebRequestContextHolder.current().getHttpRequest().getRequestContext();
        removeSecurityToken(requestContext);
    }

    /**
     * @return The secure token.
     */
    private String generateSecurityToken() {
        return securityTokenGenerator.generate();
    }

    private void storeSecurityToken(String key, String securityToken) {
        securityTokenStorage.store(key, securityToken);
    }

    private String retrieveSecurityToken(String key) {
        return securityTokenStorage.retrieve(key);
    }

    private String retrieveKeyFromRequest(RequestContext requestContext) {
        // The key source sees the request only through a ReactorRequest built from the context's
        // attributes.
        return securityTokenKeySource.retrieveKeyFromRequest(new ReactorRequest(requestContext.getAttributes()));
    }
}
