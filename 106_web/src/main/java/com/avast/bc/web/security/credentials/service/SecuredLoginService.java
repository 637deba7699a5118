/*
 * Signs users in while limiting repeated failures. The strategy turns the username into a counting
 * key, and the counter says whether that key is blocked. Only failures that raise
 * UserNotFoundException are counted; other exceptions from the session pass through without
 * touching the count.
 */
package com.avast.bc.web.security.credentials.service;

import com.avast.bc.web.security.credentials.InvalidCredentialsKey;
import com.avast.bc.web.security.credentials.TooManyInvalidCredentialsException;
import com.avast.bc.web.security.credentials.impl.InvalidCredentialsCounter;
import com.avast.bc.web.security.credentials.strategy.BlockedBasedOnStrategy;
import com.avast.bc.web.security.credentials.strategy.BlockedBasedOnUsernameStrategy;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.interceptor.identity.UserNotFoundException;

public class SecuredLoginService implements LoginService
{
	final private CurrentSession currentSession;
	final private BlockedBasedOnStrategy blockedBasedOnStrategy;
	final private InvalidCredentialsCounter invalidCredentialsCounter;

	public SecuredLoginService(
		CurrentSession currentSession,
		BlockedBasedOnStrategy blockedBasedOnStrategy,
		InvalidCredentialsCounter invalidCredentialsCounter)
	{
		this.currentSession = currentSession;
		this.blockedBasedOnStrategy = blockedBasedOnStrategy;
		this.invalidCredentialsCounter = invalidCredentialsCounter;
	}

	@Override
	public void doLogin(String username, String password)
	{
		InvalidCredentialsKey invalidCredentialsKey = blockedBasedOnStrategy.get(username);
		try {
			// A blocked key is refused before the session is asked, so even correct credentials
			// fail until the key expires from the counter.
			if (invalidCredentialsCounter.isBlocked(invalidCredentialsKey)) {
				throw new TooManyInvalidCredentialsException(invalidCredentialsKey);
			}
			currentSession.login(username, password);
			// A successful login clears the failures of a username key only. An address key counts the
			// attempts on every account from that address, so a login to one account must not clear it.
			if (blockedBasedOnStrategy instanceof BlockedBasedOnUsernameStrategy) {
				invalidCredentialsCounter.invalidate(invalidCredentialsKey);
			}
		} catch (UserNotFoundException e) {
			// The failure that reaches the limit is reported as too many attempts instead of the
			// original error; earlier failures rethrow the lookup error unchanged.
			if (invalidCredentialsCounter.increaseAndGet(invalidCredentialsKey)) {
				throw new TooManyInvalidCredentialsException(invalidCredentialsKey);
			}
			throw e;
		}
	}
}
