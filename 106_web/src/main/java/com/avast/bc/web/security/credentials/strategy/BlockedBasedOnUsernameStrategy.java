/*
 * Counts failed logins per username, whatever address they come from.
 */
package com.avast.bc.web.security.credentials.strategy;

import com.avast.bc.web.security.credentials.InvalidCredentialsKey;

public class BlockedBasedOnUsernameStrategy implements BlockedBasedOnStrategy
{
	@Override
	public InvalidCredentialsKey get(String username)
	{
		return new InvalidCredentialsKey(username);
	}
}
