/*
 * Keeps security tokens by key in an in-memory Guava cache; an entry is dropped once it has been
 * neither written nor read for the configured number of minutes.
 */
package com.avast.bc.web.validation.request;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class GuavaSecurityTokenStorage implements SecurityTokenStorage {
	private final Cache<String, String> securityTokens;

	public GuavaSecurityTokenStorage(int expireAfterAccessMinutes) {
		securityTokens = CacheBuilder.newBuilder()
				.expireAfterAccess(expireAfterAccessMinutes, TimeUnit.MINUTES)
				.build();
	}

	@Override
	public void store(final String key, final String securityToken) {
		securityTokens.put(key, securityToken);
	}

	@Override
	public String retrieve(final String key) {
		// Returns null when the key was never stored, was removed or has expired; a successful
		// read also restarts that entry's expiry timer.
		return securityTokens.getIfPresent(key);
	}

	@Override
	public void remove(final String key) {
		securityTokens.invalidate(key);
	}
}
