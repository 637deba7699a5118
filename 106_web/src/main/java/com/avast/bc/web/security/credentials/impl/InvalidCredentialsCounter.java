/*
 * Counts failed logins per key in an in-memory cache that drops a key after the configured delay
 * passes without access, which lifts its block. Every method locks the instance so read-then-write
 * updates stay atomic, and a null key is never counted or blocked.
 */
package com.avast.bc.web.security.credentials.impl;

import com.avast.bc.web.config.settings.LoginSettings;
import com.avast.bc.web.security.credentials.InvalidCredentialsKey;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class InvalidCredentialsCounter
{
	private static final long MIN_ACCEPTED_INVALID_ATTEMPTS = 1L;
	private static final long MIN_DELAY_SECONDS = 1L;
	private final long allowedLoginAttemptsBeforeBlocking;
	private final Cache<InvalidCredentialsKey, Long> cache;

	public InvalidCredentialsCounter(LoginSettings loginSettings)
	{
		// A limit or delay of zero or less is raised to 1.
		allowedLoginAttemptsBeforeBlocking = Long.max(MIN_ACCEPTED_INVALID_ATTEMPTS, loginSettings.getAllowedLoginAttemptsBeforeBlocking());
		long sanitizedDelaySeconds = Long.max(MIN_DELAY_SECONDS, loginSettings.getDelayAfterBlockingSecond());
		// Expiry is measured from the last read or write, so each isBlocked check on a key also
		// restarts its delay.
		cache = CacheBuilder.newBuilder()
			.expireAfterAccess(sanitizedDelaySeconds, TimeUnit.SECONDS)
			.build();
	}

	public synchronized boolean isBlocked(InvalidCredentialsKey key)
	{
		if (key == null) return false;
		Long attempts = cache.getIfPresent(key);
		return attempts != null && attempts >= allowedLoginAttemptsBeforeBlocking;
	}

	public synchronized void invalidate(InvalidCredentialsKey key)
	{
		if (key == null) return;
		cache.invalidate(key);
	}

	public synchronized boolean increaseAndGet(InvalidCredentialsKey key)
	{
		if (key == null) return false;
		Long attempts = cache.getIfPresent(key);
		if (attempts == null) {
			// The first failure stores 0, so with a limit of 3 the count runs 0, 1, 2, 3 and the
			// fourth failure inside the window is the first one reported as blocked.
			cache.put(key, 0L);
		} else {
			cache.put(key, ++attempts);
		}
		return isBlocked(key);
	}
}
