package com.avast.bc.web.validation.request;

/**
 * Security token storage.
 */
public interface SecurityTokenStorage {
    /**
     * Stores the token.
     * <p>
     * The key must be identical to the key, under which the token can be retrieved via {@link #retrieve(String)}.
     *
     * @param key
     *            The key to which the token should be assigned.
     * @param securityToken
     *            The token.
     */
    void store(String key, String securityToken);

    /**
     * Returns the token for a given key.
     *
     * @param key
     *            The key that identifies the token.
     * @return The token. Returns {@code null} if no token was stored for the given key.
     */
    String retrieve(String key);

    /**
     * Removes the token for a given key.
     *
     * @param key
     *            The key that identifies the token.
     */
    void remove(String key);
}
